package com.ju.component.rights.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivetor.kxxq.R;

/**
 * The anti-addiction reminder that AntiAddService opens (extra "reminder"): play ends here, so
 * confirming or BACK closes the app's screens. The committed gamesdk R keeps another build's
 * numbers, so the app's R is used.
 */
public class ReminderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_layout);
        ((TextView) findViewById(R.id.text_reminder)).setText(getIntent().getStringExtra("reminder"));
        View ok = findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        ok.requestFocus();
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
