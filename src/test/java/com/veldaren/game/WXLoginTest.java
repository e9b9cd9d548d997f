package com.veldaren.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.WeChatApp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXLoginTest {
    @Before
    public void setUp() throws Exception {
        // Drop the api that an earlier test's application built.
        Field api = WXLoginBridge.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, null);
        UnityPlayer.sent.clear();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        WeChatApp.install();
        WXLoginBridge.init("wx_app");
    }

    private static Intent login() {
        WXLoginBridge.login();
        return WeChatApp.request();
    }

    @Test
    public void initRegistersTheAppIdWithWeChat() {
        // get(0) holds because init's registration is the first broadcast the fresh application
        // records.
        assertEquals("weixin://registerapp?appid=wx_app", shadowOf(getApplication())
                .getBroadcastIntents().get(0).getStringExtra("_mmessage_content"));
    }

    @Test
    public void loginWithoutWeChatTellsTheGame() {
        // Removing WeChat after init shows the check happens at login.
        shadowOf(getApplication().getPackageManager()).removePackage("com.tencent.mm");
        assertNull(login());
        assertEquals("[WeixinManager OnWeiXinLoginFail 微信未安装]", UnityPlayer.sent.toString());
    }

    @Test
    public void loginAsksForUserInfoWithAState() {
        SendAuth.Req req = new SendAuth.Req(login().getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        assertTrue(req.state.matches("unity_wechat_login_[0-9a-f]{32}"));
    }

    @Test
    public void answerToTheLatestLoginReachesTheGame() throws Exception {
        // A success finishes the entry activity; the next login, cancelled with -2, is reported
        // with that code.
        assertTrue(WeChatApp.answer(login(), "code", 0).isFinishing());
        WeChatApp.answer(login(), null, -2);
        assertEquals("[WeixinManager OnWeiXinLoginSuccess code, WeixinManager OnWeiXinLoginFail -2]",
                UnityPlayer.sent.toString());
    }

    @Test
    public void staleOrRepeatedAnswersAreDropped() throws Exception {
        Intent older = login();
        Intent latest = login();
        // Once a newer login exists, the older state is rejected, yet the activity still finishes;
        // answering latest twice shows a state is honoured once.
        assertTrue(WeChatApp.answer(older, "old", 0).isFinishing());
        WeChatApp.answer(latest, "new", 0);
        WeChatApp.answer(latest, "new", 0);
        assertEquals("[WeixinManager OnWeiXinLoginSuccess new]", UnityPlayer.sent.toString());
    }
}
