package com.brivetor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test helper: the TV's part around the app (permissions granted, time passing, activities the app starts). */
public final class Tv {
    private Tv() {
    }

    /** Grants what the manifest asks for, as a TV's settings do. */
    public static Application app() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return app;
    }

    /** Lets ms pass: the app's threads run in real time, the main thread runs what is due. */
    public static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits up to ms for the condition (or a non-null value), letting time pass; null when it never comes. */
    public static <T> T await(long ms, Supplier<T> what) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            T v = what.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            pass(50);
        }
        return null;
    }

    /** The next activity the app starts, waiting up to ms. */
    public static Intent started(long ms) throws InterruptedException {
        return await(ms, () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The text of the last toast shown (the app's toasts carry their own view). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : text(t.getView());
    }

    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
