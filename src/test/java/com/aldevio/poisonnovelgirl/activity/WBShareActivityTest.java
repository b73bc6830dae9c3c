/*
 * Opens a book's details after a login, brings up the share panel with the right button, and
 * shares to Weibo twice: first in the default picture way, then in the link way. shareToWeibo
 * checks that the intent targets WBShareActivity, launches it, and expects the cancel toast and a
 * finishing activity. The ISSHAREPIC extra tells the two ways apart.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing a book from its details to Weibo, as a picture of the page or as a link; the
 * Weibo stand-in answers as when the user cancels the share.
 */
public class WBShareActivityTest extends AppTest {

    private static PopupWindow sharePanel(NovelDetailsActivity details) {
        details.findViewById(R.id._right).performClick();
        // The panel is not reached through the activity, so it is taken as the latest PopupWindow
        // recorded on the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void shareToWeibo(Intent share) {
        assertEquals(WBShareActivity.class.getName(), Pages.screen(share));
        WBShareActivity weibo = launch(WBShareActivity.class, share);
        Screens.settle(1000);
        assertEquals(weibo.getString(R.string.weibosdk_demo_toast_share_canceled), ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isFinishing());
    }

    @Test
    public void aPictureOfThePageOrALinkIsSharedToWeibo() {
        logIn();
        NovelDetailsActivity details = NovelDetailsActivityTest.details("1001");
        PopupWindow panel = sharePanel(details);
        assertTrue(panel.isShowing());
        // Opening the panel has already left the book and a bitmap of the page on MyApp.
        assertEquals(1001, MyApp.getInstance().shareStoryVo.getId());
        assertTrue(MyApp.getInstance().getShareBitmap() != null);
        View content = panel.getContentView();
        // The picture way offers no Qzone.
        assertEquals(null, content.findViewById(R.id.mShareQZTv));

        content.findViewById(R.id.mShareSinaTv).performClick();
        assertFalse(panel.isShowing());
        Intent share = nextStarted();
        assertTrue(share.getBooleanExtra("ISSHAREPIC", false));
        shareToWeibo(share);

        panel = sharePanel(details);
        content = panel.getContentView();
        content.findViewById(1).performClick(); // the link way
        // After the link choice, the panel's content gains the Qzone entry that the picture way
        // lacked.
        assertTrue(content.findViewById(R.id.mShareQZTv) != null);
        content.findViewById(R.id.mShareSinaTv).performClick();
        share = nextStarted();
        // getBooleanExtra defaults to false, so a missing extra also reads as the link way.
        assertFalse(share.getBooleanExtra("ISSHAREPIC", false));
        shareToWeibo(share);
    }
}
