package com.obrilor.sdk.internal.ui;

import android.content.Context;
import android.view.View;

import com.obrilor.sdk.R;

/**
 * Asks whether to leave the payment: confirm runs the first listener, cancel the second (or only
 * closes when it is null).
 */
class ComfirmDialog extends CommonDialog {

    public ComfirmDialog(Context context) {
        super(context, R.style.Fun_Dialog, COMMON_DIALOG_TITLE1_CONTENT1_BUTTON2);
        setTitle1(R.string.fun_exit_title);
        setContent(R.string.fun_exit_content);
    }

    public void setOnClickListener(View.OnClickListener confirm, View.OnClickListener cancel) {
        setButton1(R.string.fun_exit_confirm, confirm);
        setButton2(R.string.fun_exit_cancel, cancel);
    }
}
