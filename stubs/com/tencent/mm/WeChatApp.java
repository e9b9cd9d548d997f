// Stand-in for the WeChat app under Robolectric: installed, it answers sign-in requests.
package com.tencent.mm;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

public class WeChatApp {
    public static void install() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(getApplication().getPackageManager()).installPackage(info);
    }

    /** A copy of the next request, or null: the SDK reuses its intent. */
    public static Intent request() {
        Intent intent = shadowOf(getApplication()).getNextStartedActivity();
        return intent == null ? null : new Intent(intent);
    }

    /** Answers as WeChat does and runs the activity it starts. */
    public static Activity answer(Intent request, String code, int errCode) throws Exception {
        // Answers at once with the given code and errCode; WeChat itself would first ask the user
        // to approve the sign-in.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = new SendAuth.Req(request.getExtras()).state;
        resp.code = code;
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.targetClassName = args.targetPkgName + ".wxapi.WXEntryActivity";
        MMessageActV2.send(getApplication().createPackageContext("com.tencent.mm", 0), args);
        Intent answer = request().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(
                Class.forName(answer.getComponent().getClassName()).asSubclass(Activity.class), answer)
                .setup().get();
    }
}
