/*
 * Hosts the SDK's payment screen in a single fragment container. When started with op "pay", it
 * reads the order data from the intent and adds a PayQrCodeFragment, unless a recreated instance
 * already has one. A receiver is registered in onCreate and unregistered in onDestroy; it listens
 * for the pay-completed broadcast and finishes the activity. mCurrFragment is the shared state:
 * key handling sends Menu and Back to the QR fragment, and onDestroy releases it. Protected
 * helpers swap fragments and show or hide a loading dialog.
 */
package com.obrilor.sdk.internal.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrilor.sdk.R;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.internal.ui.widget.ProgressDialog;

public class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";
	public static final String EXTRA_NAME_OP = "op";
	public static final String EXTRA_OP_PAY = "pay";
	public static final String EXTRA_NAME_DATA = "data";
	
	/**
	 * Non-null only while registered, so a null value means there is nothing to unregister.
	 */
	private MyBroastcastReceiver mReceiver;
	private PayOrderData mPayOrderData;
	private ProgressDialog mLoadingDialog;
	/**
	 * Fragment last added or replaced, or the one found in the container after recreation. Key
	 * handling and onDestroy test it with instanceof, so a null value falls through.
	 */
	private Fragment mCurrFragment;
	
	private class MyBroastcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				Log.i(TAG, "mReceiver.onReceive(), ntent == null");
				
			} else if ("com.obrilor.sdk.ACTION_PAY_COMPLETED".equals(intent.getAction())) {
				// A missing extra counts as failure. The result only picks which message is
				// logged, and the activity finishes either way.
				boolean paySuccess = intent.getBooleanExtra("result", false);
				Log.i(TAG, "action=" + intent.getAction() + context.getString(
						paySuccess ? R.string.fun_toast_pay_success : R.string.fun_toast_pay_failed));
				finish();
			}
		}
	}
	
	@SuppressLint("RestrictedApi")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (mCurrFragment instanceof PayQrCodeFragment) { 
				((PayQrCodeFragment)mCurrFragment).showAgreement();
				// Returning true consumes the key, so the default Menu handling does not run.
				return true;
			}
		}
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {  
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            	// Back is caught only on key-down. Consuming it keeps the default Back from
            	// finishing the activity, and the exit dialog takes over.
            	if (mCurrFragment instanceof PayQrCodeFragment) {
            		((PayQrCodeFragment)mCurrFragment).showExitDialog();
            		return true;
            	}
            }
        }
		
		return super.dispatchKeyEvent(event);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fun_activity_base_fragment);

		Intent intent = getIntent();
		// Calling equalsIgnoreCase on the constant copes with a missing extra. Any other op leaves
		// the container empty.
		if (EXTRA_OP_PAY.equalsIgnoreCase(intent.getStringExtra(EXTRA_NAME_OP))) {
			// Null if the extra is absent; a value of another type would fail this cast.
			mPayOrderData = (PayOrderData)intent.getSerializableExtra(EXTRA_NAME_DATA);
			// A recreated activity has its fragment back from the saved state.
			mCurrFragment = getSupportFragmentManager().findFragmentById(R.id.base_fragment_container);
			if (mCurrFragment == null) {
				addFragment(new PayQrCodeFragment(mPayOrderData));
			}
		}
		
		// The receiver stays registered for the activity's whole life, not only while it is
		// visible.
		registerReceiver();
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
		unregisterReceiver();
		
		if (mCurrFragment instanceof PayQrCodeFragment) {
			((PayQrCodeFragment) mCurrFragment).release();
		}
		
		// Passing false dismisses any loading dialog still open, without showing a new one.
		showLoading(false);
    }
    
    private void registerReceiver() {
    	// Clearing any earlier registration first means calling this twice never leaves two
    	// receivers registered.
    	unregisterReceiver();
		mReceiver = new MyBroastcastReceiver();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.obrilor.sdk.ACTION_PAY_COMPLETED");
    	registerReceiver(mReceiver, filter);
    }
    
    private void unregisterReceiver() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
    }
    
    
    /**
     * commit() only schedules the transaction, so the fragment may not be attached yet when
     * mCurrFragment is set.
     */
    protected void addFragment(Fragment fragment) {
    	getSupportFragmentManager().beginTransaction().add(R.id.base_fragment_container,
    			fragment).commit();
        mCurrFragment = fragment;
    }

    protected void replaceFragment(Fragment fragment) {
    	getSupportFragmentManager().beginTransaction().replace(R.id.base_fragment_container,
    			fragment).commit();
    	mCurrFragment = fragment;
    }
    
    protected void removeFragment(Fragment fragment) {
    	// mCurrFragment is left unchanged and can still point at the removed fragment.
    	getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

	protected void showLoading(boolean show) {
		// The current dialog is always dismissed first, so calling showLoading(true) twice
		// replaces the dialog instead of stacking a second one.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		
		if (show) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.show();
		}
	}
}
