/*
 * Tests the SDK's payment cashier against a JDK HttpServer on a free loopback port, with the SDK
 * routes registered and exported as "kxxq.server". setUp initialises the SDK with a plain
 * activity. Each test then orders through funPayOrder, which must start BaseActivity, built here
 * from the recorded Intent. The init and order callbacks append their outcomes to events, which
 * the tests read as the sequence of calls.
 */
package com.obrilor.sdk.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obbetro.login.ui.HuanLoginActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.server.SdkRoutes;
import com.obrilor.sdk.R;
import com.obrilor.sdk.api.FunSdkHelper;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PayQrCodeFragmentTest {
    private HttpServer server;
    /**
     * A copy-on-write list, so callbacks can append while the test reads it without locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final IFunPayOrderCallback callback = new IFunPayOrderCallback() {
        @Override
        public void onPayOrderSuccess(String paySession) {
            events.add("created");
        }

        @Override
        public void onPayOrderFailed(int code, String msg) {
            events.add("failed " + code + " " + msg);
        }

        @Override
        public void onPayOrderCancel(int code) {
            events.add("cancel " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        SdkRoutes.register(server);
        server.start();
        System.setProperty("kxxq.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FunSdkHelper.getInstance().funInit(host, new IFunInitCallback() {
            @Override
            public void onInitSuccess(String sdkVersion) {
                events.add("init " + sdkVersion);
            }

            // A failed init adds no entry, so it shows only as a missing "init" event.
            @Override
            public void onInitFailed(int code, String msg) {
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty("kxxq.server");
        server.stop(0);
    }

    private BaseActivity payOrder(String orderCode) {
        return cashier(orderCode).get();
    }

    /**
     * Returns the controller, with setup already run, so a test can recreate the cashier.
     */
    private ActivityController<BaseActivity> cashier(String orderCode) {
        FunSdkHelper.getInstance().funPayOrder(new PayOrderData("m1", orderCode, 1, "19.9", "VIP", "p1", 1, 0, "", ""), callback);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BaseActivity.class, intent).setup();
    }

    @Test
    public void cashierShowsTheOrderQrWithPriceAndHelpLine() throws Exception {
        BaseActivity activity = payOrder("order-1");
        ImageView qr = activity.findViewById(R.id.pay_qrcode);
        TextView tel = activity.findViewById(R.id.pay_tip_tel);
        // The QR image and the help line both come from server replies, so the test waits for
        // both. The price "19.9" comes from the order data. events must hold exactly the init with
        // version 1.0, then the order's creation.
        waitFor(() -> qr.getDrawable() != null && tel.getText().toString().contains("400-000-0000"));
        assertEquals("应付金额：19.9元", ((TextView) activity.findViewById(R.id.qrcode_price)).getText().toString());
        assertEquals("[init 1.0, created]", events.toString());

        // MENU shows the agreement
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // MENU, sent as DOWN only, must open the agreement as the latest recorded dialog.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof PayAgreementDialog && agreement.isShowing());
        assertTrue(((TextView) agreement.findViewById(R.id.agreement_text)).getText().toString().startsWith("支付服务协议"));
        agreement.dismiss();

        // BACK asks; "continue" keeps the cashier, "give up" closes it and reports the cancel
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancel on the first BACK dialog closes it and keeps the cashier. A second BACK then
        // confirm finishes the cashier, and the last event must be cancel with code 0.
        ask.findViewById(R.id.dialog_btn_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("cancel 0", events.get(events.size() - 1));
    }

    @Test
    public void recreatedCashierKeepsItsOneQrScreen() throws Exception {
        ActivityController<BaseActivity> cashier = cashier("order-4");
        // After recreate there must still be exactly one fragment, and BACK must not finish the
        // cashier at once.
        cashier.recreate();
        BaseActivity activity = cashier.get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void completedOrderClosesTheCashier() throws Exception {
        BaseActivity activity = payOrder("order-2");
        // Completion is reported only after the order exists, and the cashier must then finish by
        // itself.
        waitFor(() -> events.contains("created"));
        FunSdkHelper.getInstance().funOnPayOrderCompleted(true);
        waitFor(activity::isFinishing);
    }

    @Test
    public void failedOrderShowsReloadAndReportsTheError() throws Exception {
        // The order path answers code 2001 with a message, and both must reach onPayOrderFailed
        // unchanged.
        server.createContext("/app/v1/sdk/pay/order", ex -> {
            byte[] b = "{\"code\":2001,\"msg\":\"商品已下架\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        BaseActivity activity = payOrder("order-3");
        // The test waits for the reload view to exist. Then the QR layout must be gone and reload
        // must hold focus.
        waitFor(() -> activity.findViewById(R.id.reload) != null);
        assertTrue(events.contains("failed 2001 商品已下架"));
        assertEquals(View.GONE, activity.findViewById(R.id.qrcode_content_layout).getVisibility());
        assertTrue(activity.findViewById(R.id.reload).hasFocus());
    }
}
