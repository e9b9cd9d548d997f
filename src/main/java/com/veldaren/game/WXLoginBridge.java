/*
 * Starts a WeChat authorization request for the Unity game and keeps the one-time state value that
 * the callback activity must match. init or login lazily creates and registers the shared IWXAPI;
 * login reports a missing WeChat app to the Unity object "WeixinManager", otherwise sends a
 * userinfo-scope request carrying a fresh random state. isExpectedState clears that state on its
 * first match, so a second response with the same value is rejected.
 */
package com.veldaren.game;

import android.app.Activity;

import java.security.SecureRandom;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXLoginBridge {
    private static IWXAPI api;
    public static String APP_ID = "";
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Volatile so a read on another thread sees the latest state written by login.
     */
    private static volatile String loginState;

    public static boolean isExpectedState(String state) {
        String expected = loginState;
        if (expected == null || state == null || !expected.equals(state)) {
            return false;
        }
        loginState = null;
        return true;
    }

    private static String newState() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder("unity_wechat_login_");
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes as two hex digits, so 16 bytes give 32
            // characters after the prefix.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static void init(String appId) {
        APP_ID = appId;
        Activity activity = UnityPlayer.currentActivity;
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
            api.registerApp(APP_ID);
        }
    }

    public static void login() {
        Activity activity = UnityPlayer.currentActivity;
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
            api.registerApp(APP_ID);
        }

        if (!api.isWXAppInstalled()) {
            UnityPlayer.UnitySendMessage("WeixinManager", "OnWeiXinLoginFail", "微信未安装");
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        loginState = newState();
        req.state = loginState;
        api.sendReq(req);
    }
}
