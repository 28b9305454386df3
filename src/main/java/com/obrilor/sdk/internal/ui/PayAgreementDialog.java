/*
 * Shows a given text in a full-screen dialog; the text is kept from the constructor and applied in
 * onCreate, once the TextView exists.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.obrilor.sdk.R;

class PayAgreementDialog extends Dialog {
	private String mDetailFullInfo = "";
	private TextView mDetailInfoView = null;


	public PayAgreementDialog(Context context, String text) {
		super(context, R.style.Fun_MenuDialog_Fullscreen);
		mDetailFullInfo = text;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fun_pay_agreement);
		mDetailInfoView = findViewById(R.id.agreement_text);
		mDetailInfoView.setText(mDetailFullInfo);
		// Lets the TextView scroll long text by itself, with no ScrollView in the layout.
		mDetailInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
}
