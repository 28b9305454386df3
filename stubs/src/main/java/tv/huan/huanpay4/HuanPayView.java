// Stand-in for the Huan TV pay SDK's cashier view (tv.huan.huanpay4, not served). Billing is not rebuilt: instead
// of the store's cashier page it shows that the order was not paid, and answers the page's back key itself.
package tv.huan.huanpay4;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import tv.huan.huanpay4.been.PayInfo;

public class HuanPayView extends WebView {
    private Activity host;

    public HuanPayView(Context context) {
        super(context);
    }

    public HuanPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(Activity activity, PayInfo payInfo) {
        host = activity;
        loadDataWithBaseURL(null, "<html><body style='background:#0b1a3a;color:#fff'><h2>" + payInfo.productName
                + "</h2><p>Huan pay is not available: order " + payInfo.appSerialNo + " unpaid.</p></body></html>",
                "text/html", "utf-8", null);
    }

    /** The cashier page's back key (javascript:onKeyBack()) closes the pay screen. */
    @Override
    public void loadUrl(String url) {
        if ("javascript:onKeyBack()".equals(url) && host != null) {
            host.finish();
            return;
        }
        super.loadUrl(url);
    }
}
