/*
 * Builds a borderless, full-screen dialog with a title, a content text and two buttons. A type
 * code chooses the layout, and only type 2 sets a layout and looks up views. Callers set texts and
 * click listeners through setters that take either a string resource id or a string. Views are
 * found in the constructor, so the setters may run before show(). Every button click goes through
 * onClick, which forwards to the stored listener for that button and then dismisses the dialog.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obrilor.sdk.R;

class CommonDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Only this value is handled by the constructor and initWidgets; any other leaves the dialog
	 * with no content view and every widget field null.
	 */
	public static final int COMMON_DIALOG_TITLE1_CONTENT1_BUTTON2 = 2;
	
	private TextView mTxtTitle1;
	private TextView mTxtTitle2;
	private TextView mTxtContent;
	private Button mBtn1;
	private Button mBtn2;
	
	private View.OnClickListener mBtn1Listener;
	private View.OnClickListener mBtn2Listener;
	
	public CommonDialog(Context context, int theme, int type) {
		super(context, theme);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		switch (type) {
			case COMMON_DIALOG_TITLE1_CONTENT1_BUTTON2: {
				setContentView(R.layout.fun_common_dialog3);
			} break;
		}
		
		initWidgets(type);
	}
	
	private void initWidgets(int type) {
		switch (type) {
			case COMMON_DIALOG_TITLE1_CONTENT1_BUTTON2: {
				mTxtTitle1 = findViewById(R.id.dialog_title);
				mTxtContent = findViewById(R.id.dialog_content);
				mBtn1 = findViewById(R.id.dialog_btn_confirm);
				mBtn1.setOnClickListener(this);
				mBtn2 = findViewById(R.id.dialog_btn_cancel);
				mBtn2.setOnClickListener(this);
			} break;
		}
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		switch (viewId) {
		default:
			break;
		}
		// Any view other than mBtn2 is treated as button 1. Its listener runs before dismiss,
		// while the dialog is still showing.
		View.OnClickListener listener = v == mBtn2 ? mBtn2Listener : mBtn1Listener;
		if (listener != null) {
			listener.onClick(v);
		}
		// The dialog also closes when no listener is set, so a button with a null listener just
		// dismisses.
		dismiss();
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Filling both directions, together with the transparent background below, leaves only the
		// layout's own views visible over the screen.
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	public void setTitle1(int rid) {
		setTitle1(getContext().getResources().getString(rid), null, 0, 0);
	}
	
	public void setTitle1(int rid, Typeface typeface, int pixelSize, int color) {
		setTitle1(getContext().getResources().getString(rid), typeface, pixelSize, color);
	}
	
	/**
	 * A null typeface, or a zero size or color, keeps the layout's value; for example
	 * setTitle1(rid) passes null, 0, 0 and changes only the text. A color of 0 therefore cannot be
	 * set here.
	 */
	public void setTitle1(String title1, Typeface typeface, int pixelSize, int color) {
		mTxtTitle1.setText(title1);
		if (typeface != null)
			mTxtTitle1.setTypeface(typeface);
		if (pixelSize != 0)
			mTxtTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
		if (color != 0)
			mTxtTitle1.setTextColor(color);
	}
	
	public void setTitle2(int rid) {
		setTitle2(getContext().getResources().getString(rid));
	}
	
	public void setTitle2(String title2) {
		mTxtTitle2.setText(title2);
	}
	
	public void setContent(int rid) {
		setContent(getContext().getResources().getString(rid), 0);
	}
	
	public void setContent(int rid, int pixelSize) {
		setContent(getContext().getResources().getString(rid), pixelSize);
	}

	public void setContent(String content, int pixelSize) {
		if (mTxtContent != null)
			mTxtContent.setText(content);
		// Sizes are raw pixels (COMPLEX_UNIT_PX), and 0 keeps the layout's size.
		if (pixelSize != 0)
			mTxtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
	}
	
	public void setButton1(int rid, View.OnClickListener listener) {
		setButton1(getContext().getResources().getString(rid), listener);
	}
	
	public void setButton1(String button1, View.OnClickListener listener) {
		mBtn1.setText(button1);
		mBtn1Listener = listener;
	}
	
	public void setButton2(int rid, View.OnClickListener listener) {
		setButton2(getContext().getResources().getString(rid), listener);
	}
	
	public void setButton2(String button2, View.OnClickListener listener) {
		if (mBtn2 != null) {
			mBtn2.setText(button2);
		}
		mBtn2Listener = listener;
	}
}
