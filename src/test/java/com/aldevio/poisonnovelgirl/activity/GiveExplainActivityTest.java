/*
 * Covers the in-app web screen that the month-ticket page's rules link opens: the URL it loads,
 * the user data it hands the page once loading ends, and how its WebViewClient sorts links into
 * app screens and in-page loads. The web view does not load anything under Robolectric, so the
 * tests call onPageFinished and shouldOverrideUrlLoading on the client themselves and read the
 * result from ShadowWebView's last loaded URL and from nextStarted. The JavaScript bridge objects
 * are fetched by the names they are registered under and called directly.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.webkit.WebViewClient;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * An in-app web page (the month-ticket rules, opened from the user's month tickets): the
 * session handed to the page, the app links the page may follow, and its JS bridge.
 */
public class GiveExplainActivityTest extends AppTest {

    /**
     * The URL the rules link must open; the first test compares the first load against it.
     */
    private static final String RULES = "https://mobile.reader.example/event/app/rule/girl?type=3";

    private GiveExplainActivity page;
    private WebView web;

    @Before
    public void openRules() {
        resetAppState();
        logIn();
        MyMonthTicketActivity tickets = launch(MyMonthTicketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMonthTicketActivity.class));
        // The rules link starts GiveExplainActivity, and launch takes that intent.
        tickets.findViewById(R.id.rule_tv).performClick();
        page = launch(GiveExplainActivity.class, nextStarted());
        web = page.findViewById(R.id.mEcplainWb);
    }

    @Test
    public void thePageIsLoadedAndGetsTheSignedInUser() {
        ShadowWebView shadow = shadowOf(web);
        assertEquals(RULES, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Ending the page load by hand makes the client run a javascript: URL, which becomes the
        // last loaded URL.
        shadow.getWebViewClient().onPageFinished(web, RULES);
        String handed = shadow.getLastLoadedUrl();
        // The user's id, phone and an X-S value are handed to setUserInfo inside one JSON-like
        // string argument.
        assertTrue(handed, handed.startsWith("javascript:setUserInfo('{"));
        assertTrue(handed, handed.contains("userId=10001"));
        assertTrue(handed, handed.contains("mobilePhone=13800138000"));
        assertTrue(handed, handed.contains("X-S=standin-10001-"));
    }

    @Test
    public void appLinksOpenTheAppsScreensAndOtherLinksStayInThePage() {
        WebViewClient client = shadowOf(web).getWebViewClient();

        // shouldOverrideUrlLoading returns true for an app link, so the web view does not load it,
        // and the details screen is started with the id taken from the link.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://mobile.reader.example/appRedetail?id=1003"));
        Intent details = nextStarted();
        assertEquals(NovelDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1003", details.getStringExtra("id"));

        client.shouldOverrideUrlLoading(web, "https://mobile.reader.example/appRecharge");
        assertEquals(RechargeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A link that is not an app link is loaded in the same web view, and the screen stays
        // open.
        client.shouldOverrideUrlLoading(web, "https://mobile.reader.example/event/app/rule/girl?type=4");
        assertEquals("https://mobile.reader.example/event/app/rule/girl?type=4", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        // This link closes the web screen instead of starting another.
        client.shouldOverrideUrlLoading(web, "https://mobile.reader.example/appHot");
        assertTrue(page.isFinishing()); // back to the library tab
    }

    @Test
    public void theBridgeSharesThePageAndOpensRecharge() {
        // The bridge is registered as "android"; calling share directly stands in for the page's
        // script.
        JavaScriptinterface android = (JavaScriptinterface) shadowOf(web).getJavascriptInterface("android");
        android.share("夏日书单", "十本甜宠好书", "http://img.reader-app.example/share.png", "https://mobile.reader.example/share?id=7");
        Screens.settle();
        // The share URL and share type 3 are stored on the app's share object, which the share
        // panel then uses.
        assertEquals("https://mobile.reader.example/share?id=7", MyApp.getInstance().getShareStoryVo().getJsShareUrl());
        assertEquals(3, MyApp.getInstance().getShareStoryVo().getShare_type());
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing()); // the share panel

        // A second bridge object, registered as "recharge", closes the page and starts the
        // recharge screen.
        JavaScriptinterface recharge = (JavaScriptinterface) shadowOf(web).getJavascriptInterface("recharge");
        recharge.toAppRecharge();
        assertTrue(page.isFinishing());
        assertEquals(RechargeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
