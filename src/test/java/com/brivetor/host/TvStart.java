package com.brivetor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host of the README's start command (not a test: surefire runs it only when asked by name). It plays the TV's
 * part: starts the server replacement unless kxxq.server names one, launches the manifest's launcher activity (or the
 * activity of the deep link kxxq.link), lets time pass for the network, presses the remote keys of kxxq.keys one by
 * one, and after each step prints the foreground activity and the visible texts and writes a PNG of the screen into
 * kxxq.out. The activities the app starts are created from their intents, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TvStart {
    private static final long SETTLE_MS = Long.getLong("kxxq.wait", 4000);

    private final List<ActivityController<Activity>> stack = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();
    private Application app;
    private int toasts;
    private int step;

    @Test
    public void start() throws Exception {
        StubServer server = null;
        String base = System.getProperty("kxxq.server", "");
        if (base.isEmpty()) {
            server = StubServer.start(0);
            System.setProperty("kxxq.server", server.url());
        }
        System.out.println("SERVER " + System.getProperty("kxxq.server"));
        app = RuntimeEnvironment.getApplication();
        // a TV has no touch screen: its windows start out of touch mode, so the focus shows and keys move it
        Method touch = Class.forName("org.robolectric.shadows.ShadowWindowManagerGlobal").getDeclaredMethod("setInTouchMode", boolean.class);
        touch.setAccessible(true);
        touch.invoke(null, false);
        // a TV's settings grant what the manifest asks for
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // its HTTP stack and its storage's free space
        TvDevice.prepare();
        // the TV's media decoder: every audio source plays, as one minute of silence
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // the manifest's services are created when bound, as Android does, and hand their binder over
        for (ServiceInfo si : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            @SuppressWarnings("unchecked")
            Class<Service> cls = (Class<Service>) Class.forName(si.name);
            Intent bind = new Intent().setClassName(app, si.name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                    Robolectric.buildService(cls, bind).create().get().onBind(bind));
        }
        try {
            String link = System.getProperty("kxxq.link", "");
            Intent first = link.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            launch(first.setPackage(app.getPackageName()));
            settle(SETTLE_MS);
            report(link.isEmpty() ? "launcher" : link);
            for (String key : System.getProperty("kxxq.keys", "").trim().split("[\\s,]+")) {
                if (key.isEmpty()) continue;
                press(key);
                settle(SETTLE_MS / 2);
                report(key);
            }
        } finally {
            if (server != null) server.stop();
        }
    }

    private void launch(Intent intent) throws Exception {
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        if (ri == null) {
            System.out.println("NO ACTIVITY FOR " + intent);
            return;
        }
        intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(ri.activityInfo.name);
        ActivityController<Activity> below = top();
        if (below != null) below.pause();
        ActivityController<Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        intents.add(intent);
        c.setup();
        c.get().onWindowFocusChanged(true);
        if (below != null && !below.get().isFinishing()) below.stop();
    }

    private ActivityController<Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Lets time pass: background threads answer, the main thread runs what they post, the app's navigation is done. */
    private void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 25) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) launch(new Intent(next));
            finishDone();
        }
    }

    private void finishDone() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<Activity> c = stack.get(i);
            Activity a = c.get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            boolean wasTop = i == stack.size() - 1;
            if (wasTop) c.pause();
            if (!a.isDestroyed()) c.stop().destroy();
            stack.remove(i);
            Intent started = intents.remove(i);
            if (i > 0) {
                try { // a result for the one below, when it asked for one
                    shadowOf(stack.get(i - 1).get()).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request code
                }
            }
            if (wasTop && top() != null) {
                top().restart().resume();
                top().get().onWindowFocusChanged(true);
            }
        }
    }

    /** The dialog showing over the foreground activity, if any. */
    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || top() == null) return null;
        Context c = d.getContext();
        while (c instanceof ContextWrapper && c != top().get()) c = ((ContextWrapper) c).getBaseContext();
        return c == top().get() ? d : null;
    }

    private void press(String key) {
        int code = KeyEvent.keyCodeFromString(key.startsWith("KEYCODE_") ? key : "KEYCODE_" + key);
        if (code == KeyEvent.KEYCODE_UNKNOWN || top() == null) {
            System.out.println("UNKNOWN KEY " + key);
            return;
        }
        Dialog d = dialog();
        View root = d != null ? d.getWindow().getDecorView() : top().get().getWindow().getDecorView();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code), up = new KeyEvent(KeyEvent.ACTION_UP, code);
        boolean handled = d != null ? d.dispatchKeyEvent(down) : top().get().dispatchKeyEvent(down);
        if (!handled) navigate(root, code);
        Dialog focused = dialog(); // the key's release goes to the window that has the focus by then
        if (focused != null) focused.dispatchKeyEvent(up); else if (top() != null) top().get().dispatchKeyEvent(up);
    }

    /** The window's own part of a D-pad key that no view took: the focus moves to the next view that way. */
    private static void navigate(View root, int code) {
        int dir;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP: dir = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: dir = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: dir = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: dir = View.FOCUS_RIGHT; break;
            default: return;
        }
        View focused = root.findFocus();
        if (focused == null) {
            root.requestFocus(dir);
            return;
        }
        View next = focused.focusSearch(dir);
        if (next != null) next.requestFocus(dir);
    }

    private void report(String what) throws Exception {
        step++;
        ActivityController<Activity> c = top();
        System.out.println("== STEP " + step + " (" + what + "): " + (c == null ? "no activity" : c.get().getClass().getName()));
        // the app's toasts carry their own view (one Toast object, shown again with a new view each time)
        int shown = shadowOf(app).getShownToasts().size();
        if (shown > toasts) System.out.println("   toast " + Tv.toast());
        toasts = shown;
        if (c == null) return;
        Dialog d = dialog();
        if (d != null) System.out.println("   dialog " + d.getClass().getName());
        List<String> texts = new ArrayList<>();
        texts(c.get().getWindow().getDecorView(), texts);
        if (d != null) texts(d.getWindow().getDecorView(), texts);
        System.out.println("   texts " + texts);
        File dir = new File(System.getProperty("kxxq.out", "target/start"));
        dir.mkdirs();
        File png = new File(dir, String.format("step-%02d.png", step));
        shot(c.get().getWindow().getDecorView(), d == null ? null : d.getWindow().getDecorView(), png);
        System.out.println("   screen " + png.getPath());
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        CharSequence t = v instanceof TextView ? ((TextView) v).getText() : null;
        if (t != null && t.length() > 0) {
            out.add((v.isFocused() ? "*" : "") + t.toString().replace('\n', ' '));
        } else if (v.isFocused() && v.getId() != View.NO_ID) {
            out.add("*[" + v.getResources().getResourceEntryName(v.getId()) + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    private static void shot(View screen, View dialog, File png) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        screen.draw(canvas);
        if (dialog != null && dialog.getWidth() > 0) {
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // a window larger than the screen is held at its top left corner, as the window manager does
            canvas.translate(Math.max(0, (b.getWidth() - dialog.getWidth()) / 2f), Math.max(0, (b.getHeight() - dialog.getHeight()) / 2f));
            dialog.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
