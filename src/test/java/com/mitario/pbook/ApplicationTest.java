/*
 * Checks, under Robolectric, the setup that the app's Application class performs. Its static
 * accessor returns the running instance, the router is ready for navigation, toasts use the common
 * library's custom layout, and its foreground flag follows whether an activity is started.
 */
package com.mitario.pbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mitario.commonlib.R;
import com.mitario.commonlib.utils.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void startsTheRouterAndTheToasts() {
        assertSame(RuntimeEnvironment.getApplication(), Application.getApplication());
        // ARouter.getInstance throws until ARouter.init has run; the route is not compiled yet, so nothing opens
        ARouter.getInstance().build("/app/LoginActivity").navigation();

        ToastUtil.showShortToast("你好");
        // The toast is posted to the main looper, so the looper is idled before the latest toast
        // is read. Its text sits in the custom view's tv_toast.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals("你好", text.getText().toString());
    }

    @Test
    public void isInForeWhileAnActivityIsStarted() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(Application.isInFore());
        // Pausing and stopping the only activity turns the flag false.
        controller.pause().stop();
        assertFalse(Application.isInFore());
    }
}
