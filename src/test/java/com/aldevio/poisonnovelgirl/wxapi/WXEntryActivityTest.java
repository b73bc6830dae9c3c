/*
 * Feeds WeChat responses to WXEntryActivity without the WeChat app installed. fromWeChat writes a
 * BaseResp into a Bundle and lets the SDK's MMessageActV2.send start the Intent WeChat would send.
 * It checks which activity that Intent names and then launches it. Each test then reads the latest
 * toast, whether the screen is finishing, and the requests StandInBackend recorded.
 */
package com.aldevio.poisonnovelgirl.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInBackend;

/**
 * The WeChat callback of sign-in and share. Without the WeChat app it is reached only by the Intent
 * the WeChat app sends back (made here with the SDK's own channel, MMessageActV2): a sign-in or
 * share answered cancelled or denied ends the screen, tells the user, and sends nothing.
 */
public class WXEntryActivityTest extends AppTest {

    @Before
    public void fresh() {
        resetAppState();
    }

    @Test
    public void aCancelledOrDeniedSignInTellsTheUserAndSendsNothing() {
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity entry = fromWeChat(WXEntryActivity.class, ".wxapi.WXEntryActivity", cancelled);
        // The toast text is the err_user_cancel string resource of the started screen.
        assertEquals(entry.getString(R.string.err_user_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        entry = fromWeChat(WXEntryActivity.class, ".wxapi.WXEntryActivity", denied);
        assertEquals(entry.getString(R.string.err_auth_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        // The check covers both the cancelled and the denied response, since neither test step
        // cleared the recorded requests.
        assertTrue(StandInBackend.requests().isEmpty());
    }

    @Test
    public void aCancelledShareCountsNoShareTask() {
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity entry = fromWeChat(WXEntryActivity.class, ".wxapi.WXEntryActivity", cancelled);
        // With the same errCode, a share response gives the share_cancel toast rather than the
        // sign-in message, so the screen tells the two kinds of response apart.
        assertEquals(entry.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertTrue(StandInBackend.requests().isEmpty());
    }

    /** Sends the answer as the WeChat app does, and starts the screen it names. */
    static <T extends Activity> T fromWeChat(Class<T> type, String entry, BaseResp resp) {
        Bundle answer = new Bundle();
        // The response's fields go into the Bundle so that the receiving screen can rebuild the
        // response from the Intent.
        resp.toBundle(answer);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The target is the app's package plus the given suffix, for example
        // "<package>.wxapi.WXEntryActivity", and that is the activity the Intent must name.
        args.targetClassName = args.targetPkgName + entry;
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = answer;
        // send needs a Context to start the Intent from, so a throwaway Activity is built and set
        // up for it.
        MMessageActV2.send(Robolectric.buildActivity(Activity.class).setup().get(), args);
        Intent intent = nextStarted();
        // nextStarted is expected to return the Intent that send started, and this check makes
        // sure it names the screen under test.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat's mark on what it sends
        return launch(type, intent);
    }
}
