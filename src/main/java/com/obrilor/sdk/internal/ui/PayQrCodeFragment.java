/*
 * Shows a payment QR code for one order inside a fragment. On view creation it reads the order
 * from its arguments, starts a phone-number lookup for the help line, and sizes text and the code
 * from the display. It then requests a pay order from the server. The request's callback switches
 * between a loading dialog, an error view with a reload button, and the content view holding the
 * price and the QR bitmap. Outcomes go to the client callback in PayCallbackHolder only when its
 * order code matches this fragment's order.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrilor.sdk.R;
import com.obrilor.sdk.api.IRequestCallback;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.obrilor.sdk.api.callback.PayQrCode;
import com.obrilor.sdk.internal.ApiConfig;
import com.obrilor.sdk.internal.PayCallbackHolder;
import com.obrilor.sdk.internal.model.request.PayOrderRequest;
import com.obrilor.sdk.internal.model.response.PayOrderResponse;
import com.obrilor.sdk.internal.net.ConfigManager;
import com.obrilor.sdk.internal.net.PayOrderTask;
import com.obrilor.sdk.internal.net.PhoneQueryTask;
import com.obrilor.sdk.internal.util.AgreementLoader;
import com.obrilor.sdk.internal.util.EventTracker;
import com.obrilor.sdk.internal.util.QrCodeEncoder;
import com.obrilor.sdk.internal.util.SystemPropertyReader;
import com.obrilor.sdk.internal.ui.widget.ProgressDialog;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayQrCodeFragment extends Fragment implements View.OnClickListener {
    private static final String URL_PAY_POLLING = ApiConfig.BASE_URL + "/app/v1/sdk/pay/status";
    private static final String TAG = "PayQrCodeFragment";
    private static final String ACTION_TAG = "1";
    private PayOrderData mData;
    private AtomicBoolean cancel = new AtomicBoolean(false);
    private ProgressDialog mLoadingDialog;
    private View mStubRoot;
    private TextView mReloadBtn;
    private View mTitleView;
    private View mQrContentView;
    /**
     * Display height in pixels, set in onCreateView. Text sizes, the title margin and the menu
     * button size are all fractions of it.
     */
    private float mScreenHight;
    private TextView mRealPrice;
    private ImageView mQrCodeView;
    /**
     * Side length in pixels of the QR bitmap, a fifth of the display width.
     */
    private int mQrCodeWidth;
    private int mQrCodeHeight;
    private TextView mMenuTip;
    private ImageView mMenuButton;
    private TextView payTipView;
    private PayAgreementDialog mPayAgreementDialog;
    /**
     * Agreement text cached after the first successful load, so later showAgreement calls skip
     * AgreementLoader.
     */
    private String mText;
    private View mRootView;
    private LinearLayout mMenuTipView;

    /**
     * For the framework, which recreates the fragment with its arguments after a configuration
     * change or process death.
     */
    public PayQrCodeFragment() {
    }

    /**
     * Stores the order both in the field and in the arguments bundle. onCreateView reads it back
     * from the arguments, so the order is still there when the framework recreates the fragment
     * through the empty constructor.
     */
    public PayQrCodeFragment(PayOrderData payOrderData) {
        mData = payOrderData;
        Bundle arguments = new Bundle();
        arguments.putSerializable(BaseActivity.EXTRA_NAME_DATA, payOrderData);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fun_pay_qrcode_layout, container, false);
        // Reassigned from the arguments rather than relying on the field, which is null after
        // recreation through the empty constructor.
        mData = (PayOrderData) getArguments().getSerializable(BaseActivity.EXTRA_NAME_DATA);
        // Starts the asynchronous help-number lookup; its result is written into payTipView by
        // setText.
        getPhone();
        mRealPrice = mRootView.findViewById(R.id.qrcode_price);
        mMenuTipView = mRootView.findViewById(R.id.pay_menu_tip);
        mMenuTip = mRootView.findViewById(R.id.pay_tip_suffix);
        mMenuButton = mRootView.findViewById(R.id.menu_button);
        SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.fun_choose_text));
        // Colours characters 0 to 5 of the choose text in a translucent light grey and characters
        // 6 to 13 in a translucent orange. The ranges are fixed offsets, so the string resource
        // must be at least 14 characters long or setSpan throws.
        style.setSpan(new ForegroundColorSpan(0x88EEEEEE), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(0x66EB6100), 6, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mMenuTip.setText(style);
        // The tip text and the menu icon both route to onClick, which simulates a MENU key press
        // on the activity.
        mMenuTip.setOnClickListener(this);
        mMenuButton.setOnClickListener(this);
        Display disp = getActivity().getWindowManager().getDefaultDisplay();
        // For a 1080-pixel-high display, the tips text below gets size 36 and the three smaller
        // help texts get 24.
        mScreenHight = disp.getHeight();
        ((TextView)mRootView.findViewById(R.id.qrcode_tips)).setTextSize(mScreenHight / 30);
        ((TextView)mRootView.findViewById(R.id.pay_tip_prefix)).setTextSize(mScreenHight / 45);
        ((TextView)mRootView.findViewById(R.id.pay_tip_suffix)).setTextSize(mScreenHight / 45);
        ((TextView)mRootView.findViewById(R.id.pay_tip_tel)).setTextSize(mScreenHight / 45);
        payTipView = mRootView.findViewById(R.id.pay_tip_tel);
        String prop = SystemPropertyReader.get("ro.build.brand");
        // On builds whose brand property contains one of the listed substrings (compared in lower
        // case), the help line starts blank; elsewhere it shows the default help text. A getPhone
        // result may later replace either.
        if (prop != null && (prop.toLowerCase(Locale.getDefault()).contains("cvte")
                || prop.toLowerCase(Locale.getDefault()).contains("cultraview")
                || prop.toLowerCase(Locale.getDefault()).contains("toptech"))) {
            payTipView.setText("");
        } else {
            payTipView.setText(R.string.fun_help_tel_fun);
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth(); // 屏幕宽度
        int height = display.getHeight(); // 屏幕高度
        // 二维码显示图片
        mQrCodeView = mRootView.findViewById(R.id.pay_qrcode);
        // For a 1920-pixel-wide display, displayImage encodes the QR bitmap at 384 by 384 pixels.
        mQrCodeWidth = width / 5;
        mQrCodeHeight = height / 5;
        FragmentActivity activity = getActivity();
        String uid = mData.getAccountId();
        ContentValues values = new ContentValues();
        values.put("click_type", 1);
        values.put("user_id", uid);
        // Reports that the payment screen was opened (click_type 1) for this account.
        EventTracker.report(activity, "setting_payment", values);
        // Shows the loading dialog and requests the order. It comes after the views above are
        // found because the callbacks touch them.
        loadData();
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks once the activity is gone or finishing, since there is nowhere to
        // dispatch the key.
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    }

    /**
     * Hides both the error view and the content before requesting, so only the loading dialog
     * shows until a callback arrives.
     */
    private void loadData() {
        showLoading(true);
        hideEmptyView();
        hideContentView();
        getPayOrder();
    }


    private void getPayOrder(){
        // BigDecimal parses the pay money string and throws NumberFormatException if it is not a
        // decimal number. The request carries the account, order, commodity and server fields from
        // mData.
        PayOrderRequest request = new PayOrderRequest(mData.getAccountId(),mData.getAppOrderCode(), mData.getOrderType(), new BigDecimal(mData.getPayMoney()),
                mData.getCommodityName(), mData.getCommodityId(), mData.getCommodityCount(), mData.getCommodityType(), mData.getServerId(), mData.getServerName());
        IRequestCallback<PayOrderResponse> callback = new IRequestCallback<PayOrderResponse>() {
            @Override
            public void onFailure(int errCode, String msg) {
                // On failure, the view switch is posted to the UI thread, while the client
                // callback and the failure report (status 2 with the error code) run directly in
                // this callback. If the fragment is detached, nothing at all is reported.
                Log.i(TAG, "getPayOrder(), onFailure(), errCode=" + errCode + ", msg=" + msg);
                Activity activity = getActivity();
                if (activity == null) {
                    Log.i(TAG, "getPayOrder(), onFailure(), getActivity() is null.");
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        hideContentView();
                        showEmptyView();
                    }
                });
                onPayOrderFailed(errCode, msg);
                String uid = mData.getAccountId();
                ContentValues values = new ContentValues();
                values.put("click_type", 2);
                values.put("opera_type", -1);
                values.put("user_id", uid);
                values.put("status", 2);
                values.put("err", errCode);
                EventTracker.report(activity, "setting_payment", values);
            }

            @Override
            public void onSuccess(PayOrderResponse payOrderResponse) {
                // A null qrCode is not treated as failure here. refreshUI shows the error view,
                // yet the client still receives onPayOrderSuccess.
                final PayQrCode payQrCode = payOrderResponse.qrCode;
                Activity activity = getActivity();
                if (activity == null) {
                    Log.i(TAG, "getPayOrder(), onSuccess(), getActivity() is null.");
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A fragment left behind by its activity's recreation has no context.
                        if (isAdded()) refreshUI(payQrCode);
                    }
                });
                // The client callback receives an empty session string, and the report below uses
                // status 1.
                onPayOrderSuccess("");
                String uid = mData.getAccountId();
                ContentValues values = new ContentValues();
                values.put("click_type", 2);
                values.put("opera_type", -1);
                values.put("user_id", uid);
                values.put("status", 1);
                EventTracker.report(activity, "setting_payment", values);
            }
        };
        ConfigManager configManager = ConfigManager.getInstance();
        // Credentials come from the ConfigManager singleton; the task delivers its result to the
        // callback above.
        new PayOrderTask(configManager.appId, configManager.appKey,callback).execute(request);
    }

    /**
     * All three forwarding methods share one guard: a registered callback and stored order must
     * exist, and the stored order's app order code must equal this fragment's. A callback
     * registered for another order therefore never hears about this one. TextUtils.equals treats
     * two null codes as equal.
     */
    private void onPayOrderSuccess(String paySession){
        IFunPayOrderCallback payCallback = PayCallbackHolder.INSTANCE.payOrderCallback;
        PayOrderData data = PayCallbackHolder.INSTANCE.payOrderData;
        if (payCallback != null && data != null && TextUtils.equals(data.getAppOrderCode(), mData.getAppOrderCode())){
            payCallback.onPayOrderSuccess(paySession);
        }

    }

    public void onPayOrderFailed(int errorCode, String message){
        IFunPayOrderCallback payCallback = PayCallbackHolder.INSTANCE.payOrderCallback;
        PayOrderData data = PayCallbackHolder.INSTANCE.payOrderData;
        if (payCallback != null && data != null && TextUtils.equals(data.getAppOrderCode(), mData.getAppOrderCode())){
            payCallback.onPayOrderFailed(errorCode, message);
        }
    }

    public void onPayOrderCancel(int cancelCode){
        IFunPayOrderCallback payCallback = PayCallbackHolder.INSTANCE.payOrderCallback;
        PayOrderData data = PayCallbackHolder.INSTANCE.payOrderData;
        if (payCallback != null && data != null && TextUtils.equals(data.getAppOrderCode(), mData.getAppOrderCode())){
            payCallback.onPayOrderCancel(cancelCode);
        }
    }

    /**
     * Confirming closes the dialog, finishes the activity if one is attached, and reports a cancel
     * with code 0 to the matching client callback.
     */
    public void showExitDialog() {
        final ComfirmDialog dialog = new ComfirmDialog(getActivity());
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                onPayOrderCancel(0);
            }
        }, null);
        dialog.show();
    }

    /**
     * Runs on the UI thread, posted from onSuccess. A null code falls back to the error view with
     * its reload button.
     */
    private void refreshUI(PayQrCode payQrCode) {
        showLoading(false);
        if (payQrCode != null) {
            hideEmptyView();
            showContentView();
            displayImage(payQrCode);
        } else {
            showEmptyView();
            hideContentView();
        }
    }


    private void displayImage(PayQrCode payQrCode) {

        // The price shown is the pay money string from the order data, not a value from the server
        // response.
        mRealPrice.setText(getResources().getString(R.string.fun_qrcode_price, mData.getPayMoney()));
        mRealPrice.setTextSize(mScreenHight / 30);
        String qrCode = payQrCode.getURL();
        // When the encoder yields null, the image view keeps whatever it showed before.
        Bitmap bmp = QrCodeEncoder.encode(qrCode, mQrCodeWidth, mQrCodeWidth);
        if (bmp != null) {
            mQrCodeView.setImageBitmap(bmp);
        }

    }

    private void hideContentView() {
        // Title and content views are looked up lazily and cached, so hide and show work in either
        // order.
        if (mTitleView == null) {
            mTitleView = mRootView.findViewById(R.id.qrcode_title);
        }
        mTitleView.setVisibility(View.GONE);
        if (mQrContentView == null) {
            mQrContentView = mRootView.findViewById(R.id.qrcode_content_layout);
        }
        mQrContentView.setVisibility(View.GONE);
        if (mMenuTipView != null) {
            mMenuTipView.setVisibility(View.GONE);
        }
    }

    private void showContentView() {
        if (mTitleView == null) {
            mTitleView = mRootView.findViewById(R.id.qrcode_title);
        }
        mTitleView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        if (params != null) {
            // The top margin is a 30th of the display height, 36 pixels at 1080.
            params.setMargins(0, (int) (mScreenHight / 30), 0 , 0);
        }
        LinearLayout.LayoutParams menuParam = (LinearLayout.LayoutParams)mMenuButton.getLayoutParams();
        if (menuParam != null) {
            // Square menu icon sized at a 26th of the display height: 1080/26 is truncated to 41
            // pixels.
            menuParam.width = (int) (mScreenHight / 26);
            menuParam.height = (int) (mScreenHight / 26);
            mMenuButton.setLayoutParams(menuParam);
        }
        ((TextView)mTitleView).setTextSize(mScreenHight / 27);
        if (mQrContentView == null) {
            mQrContentView = mRootView.findViewById(R.id.qrcode_content_layout);
        }
        mQrContentView.setVisibility(View.VISIBLE);
        if (mMenuTipView != null) {
            mMenuTipView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        // Before the first failure the stub has not been inflated, so there is nothing to hide.
        if (mStubRoot != null) {
            mStubRoot.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        // A ViewStub can inflate only once, so later calls reuse the cached stub root and its
        // reload button.
        if (mStubRoot == null) {
            mStubRoot = ((ViewStub) mRootView.findViewById(R.id.stub)).inflate();
            mReloadBtn = mStubRoot.findViewById(R.id.reload);
            mReloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reload skips loadData's view hiding. The error view stays visible behind the
                    // loading dialog until refreshUI or another failure updates it.
                    showLoading(true);
                    getPayOrder();
                }
            });
        }
        mStubRoot.setVisibility(View.VISIBLE);
        // Moves focus to reload so key navigation lands on it at once.
        mReloadBtn.requestFocus();
    }

    protected void showLoading(boolean isLoading) {
        // Any existing dialog is dismissed first, so at most one loading dialog is held; passing
        // false only clears it.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (isLoading) {
            mLoadingDialog = new ProgressDialog(getActivity());
            mLoadingDialog.show();
        }
    }

    /**
     * Dismisses a pending loading dialog so it does not outlive the screen.
     */
    public void release() {
        showLoading(false);
    }


    public void showAgreement(){
        // A null load is not cached, so the next call tries again. The dialog is created once and
        // reused afterwards.
        if (mText == null) {
            mText = AgreementLoader.loadAgreementText(getActivity());
        }
        if (mText == null) {
            return;
        }
        if (mPayAgreementDialog == null) {
            mPayAgreementDialog = new PayAgreementDialog(getActivity(), mText);
        }
        mPayAgreementDialog.show();
    }

    private void getPhone(){
        new  PhoneQueryTask(getContext(), new IRequestCallback<String>() {
            @Override
            public void onFailure(int errCode,final String msg) {

                Log.d(TAG, "onFailure: errCode: " + errCode + " msg: " + msg);
                // Only a 404 failure changes the help line, filling its message into the help
                // template. Other errors leave the text set in onCreateView.
                if(errCode == 404){
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setText(msg);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final String s) {

                Log.d(TAG, "onSuccess: " + s);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setText(s);
                    }
                });
            }
        }).execute(null,null);
    }
    /**
     * Formats the number or message into the help-tip string resource. Runs on the UI thread,
     * posted from getPhone's callbacks.
     */
    private void setText(String s){
        payTipView.setText(String.format(getString(R.string.fun_help_tel_tip), s));
    }
}
