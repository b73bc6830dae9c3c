/*
 * Opens the recharge screen while logged in and checks the coloured numbers in the balance and
 * bonus texts. It checks that there are three tiles and that the second one fits on screen. It
 * then taps that tile to open the payment dialog and picks WeChat pay. The order request must go
 * out, the dialog must close and a not-completed toast must show, while the gold stays at 300.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.GridLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The recharge tiles; a tile opens the payment panel; the payment stays unpaid (the stand-in sells nothing). */
public class RechargeActivityTest extends AppTest {

    private static RechargeActivity recharge() {
        RechargeActivity.newInstance(Pages.caller(), "充值", "我的账户");
        return launch(RechargeActivity.class, nextStarted());
    }

    /** The part of the balance text that is coloured. */
    private static String highlighted(TextView balance) {
        // The cast throws ClassCastException if the text carries no spans, and indexing [0] throws
        // ArrayIndexOutOfBoundsException if there is no ForegroundColorSpan; only the first span
        // is read.
        Spanned text = (Spanned) balance.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void aTileOpensThePaymentWhichStaysUnpaid() {
        logIn();
        RechargeActivity recharge = recharge();
        assertEquals("300", highlighted(recharge.findViewById(R.id.mBalanceTv)));
        assertEquals("120", highlighted(recharge.findViewById(R.id.mGiveTv)));
        GridLayout tiles = recharge.findViewById(R.id.mRechargeGlyt);
        // The product list yields exactly three tiles.
        assertEquals(3, tiles.getChildCount());
        assertTrue(Screens.wholeShown(tiles.getChildAt(1))); // the right-hand tile is not cut at the screen's edge

        // Inside each tile, the clickable child is looked up by the literal id 1.
        tiles.getChildAt(1).findViewById(1).performClick(); // 3000火星币, ￥30
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        // The dialog line joins the product's coin amount and its price in yuan.
        assertTrue(Screens.texts(pay.getWindow().getDecorView()).contains("3000火星币  30元"));
        pay.findViewById(R.id.mPayWeixinTv).performClick();
        Screens.settle();

        assertFalse(pay.isShowing());
        // 602 is the product behind the second tile.
        assertEquals("602", Pages.last("m1/gold/weixin/create2").params.get("productId"));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // Gold stays at 300 because the payment never completed.
        assertEquals(300L, (long) MyApp.getInstance().getUserAccount().getGold());
    }
}
