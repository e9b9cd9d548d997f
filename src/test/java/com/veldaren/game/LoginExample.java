/*
 * Runs one WeChat sign-in by hand under Robolectric, taking the app id, code and error code from
 * system properties; it asserts nothing, so results show only as printed game messages.
 */
package com.veldaren.game;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.WeChatApp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginExample {
    @Test
    public void signIn() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // An unset property also installs WeChat; only "false" skips it.
        if (!"false".equals(System.getProperty("installed"))) {
            WeChatApp.install();
        }
        WXLoginBridge.init(System.getProperty("appId"));
        WXLoginBridge.login();
        Intent request = WeChatApp.request();
        // Null when login started no activity, as when WeChat is missing.
        if (request != null) {
            WeChatApp.answer(request, System.getProperty("code"), Integer.getInteger("errCode", 0));
        }
    }
}
