/*
 * Checks that WXPayEntryActivity, given a cancelled PayResp, shows a failure and finishes. The
 * test reuses WXEntryActivityTest.fromWeChat and, registered on the default EventBus, counts every
 * MWXPaySuccessEvent posted meanwhile.
 */
package com.aldevio.poisonnovelgirl.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.model.entity.MWXPaySuccessEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The WeChat payment callback, reached by the Intent the WeChat app sends back: a cancelled payment
 * is told as failed and announces no payment success (which would make the screens count the gold
 * again).
 */
public class WXPayEntryActivityTest extends AppTest {

    private int paid;

    @Test
    public void aCancelledPaymentIsNoPaymentSuccess() {
        resetAppState();
        // Registration happens before the launch, so a success event posted while the screen is
        // created would be counted.
        EventBus.getDefault().register(this);
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity entry = WXEntryActivityTest.fromWeChat(WXPayEntryActivity.class, ".wxapi.WXPayEntryActivity", cancelled);
        // The code in the toast is ERR_USER_CANCEL, which is −2.
        assertEquals("支付失败！(code=-2)", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertEquals(0, paid);
        // Unregistering keeps the default bus from holding on to this test instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPaid(MWXPaySuccessEvent event) {
        paid++;
    }
}
