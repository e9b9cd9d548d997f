/*
 * Receives WeChat's callback intent and passes the authorization outcome to Unity's
 * "WeixinManager". onCreate builds an IWXAPI with the bridge's APP_ID and hands the intent to the
 * SDK, which calls onResp. Only auth responses whose state matches the pending one in
 * WXLoginBridge are reported: the code on success, the error code otherwise.
 */
package com.veldaren.game.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.veldaren.game.WXLoginBridge;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXLoginBridge.APP_ID, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            // A mismatched or already used state closes the activity without telling Unity, so the
            // game gets neither message.
            if (!WXLoginBridge.isExpectedState(authResp.state)) {
                finish();
                return;
            }
            if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                UnityPlayer.UnitySendMessage("WeixinManager",
                        "OnWeiXinLoginSuccess", authResp.code);
            } else {
                UnityPlayer.UnitySendMessage("WeixinManager",
                        "OnWeiXinLoginFail", String.valueOf(authResp.errCode));
            }
        }
        // Every call to onResp ends here, so non-auth responses also close the activity.
        finish();
    }
}
