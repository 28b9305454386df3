/*
 * Checks that LoginManager restores a login from SharedPreferences keys written as plain literals,
 * and that logging out clears the login but keeps the Huan user token. Also checks that
 * YuedaoImgJsonUtil reads image paths from its JSON and returns empty strings for a missing key or
 * a null input.
 */
package com.mitario.commonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginIsRestoredFromTheKeysOthersWrite() {
        // the login screen writes these two keys as literals
        SPUtils.saveString(context, "wxUserInfo_openId", "o-1");
        SPUtils.saveString(context, "memberId", "m-1");
        LoginManager.Companion.initLoginInfo(context);
        assertTrue(LoginManager.Companion.isLogin());
        assertEquals("m-1", LoginManager.Companion.getMemberId());

        // Sets a new login whose last argument is the token that the assertions below expect to
        // survive both logOut and a fresh initLoginInfo.
        LoginManager.Companion.setLoginInfo(context, "o-2", "m-2", "", "huan-1");
        LoginManager.Companion.logOut(context);
        LoginManager.Companion.initLoginInfo(context);
        assertFalse(LoginManager.Companion.isLogin());
        assertEquals("huan-1", LoginManager.Companion.getHuanUserToken());
    }

    @Test
    public void imageJsonGivesPathsOrEmpty() {
        assertEquals("a.png", YuedaoImgJsonUtil.getMainImage("{\"main\":\"a.png\",\"HD\":\"b.png\"}"));
        assertEquals("b.png", YuedaoImgJsonUtil.getHDImage("{\"main\":\"a.png\",\"HD\":\"b.png\"}"));
        assertEquals("", YuedaoImgJsonUtil.getBadgeImage("{}"));
        // A null string gives "" rather than throwing.
        assertEquals("", YuedaoImgJsonUtil.getMainImage(null));
    }
}
