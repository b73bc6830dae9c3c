/*
 * Sends feedback from the Mine tab's 意见反馈 row as a logged-in user. Tapping send with advice but no
 * contact shows a toast and records no request. With both fields filled, the tap posts
 * m1/feedback/addGirl with the advice as descn and the contact, shows a thanks dialog and clears
 * both fields. lastFeedback reads the recorded requests to find what was sent.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInBackend;

/** Feedback, from the Mine tab's "意见反馈" row. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdviseFragmentTest extends AppTest {

    @Before
    public void signedIn() {
        resetAppState();
        // Logging in before startApp makes the Mine tab open for a signed-in user.
        logIn();
    }

    private static View openFeedback() {
        MainActivity main = startApp();
        main.findViewById(R.id.mMainMineTv).performClick();
        Screens.settle();
        Views.row(main.getWindow().getDecorView(), "意见反馈").performClick();
        Screens.settle();
        return Views.shown(main, AdviseFragment.class).getView();
    }

    @Test
    public void sendsTheFeedbackWithTheContactAndThanks() throws InterruptedException {
        View page = openFeedback();
        EditText advice = page.findViewById(R.id.mAdviseEdtxt);
        EditText contact = page.findViewById(R.id.mContactWayEdtxt);

        advice.setText("目录翻页有点慢");
        page.findViewById(R.id.mSendTv).performClick();
        // The toast is checked before any settling, so the contact check runs on the tap itself,
        // before any request.
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
        // A null result means no feedback request was recorded at all.
        assertNull(lastFeedback());

        contact.setText("13800138000");
        Thread.sleep(600); // the button drops a second tap within 500 ms of real time
        page.findViewById(R.id.mSendTv).performClick();
        Screens.settle();

        // The request holds the advice and contact exactly as they were typed.
        StandInBackend.Request sent = lastFeedback();
        assertEquals("目录翻页有点慢", sent.params.get("descn"));
        assertEquals("13800138000", sent.params.get("contact"));
        Dialog thanks = ShadowDialog.getLatestDialog();
        // The thanks text is looked for among the texts of the latest dialog's window.
        assertTrue(Screens.texts(thanks.getWindow().getDecorView()).contains("反馈已收到"));
        assertEquals("", advice.getText().toString());
        assertEquals("", contact.getText().toString());
    }

    /**
     * Scans every recorded request and keeps the last one on the feedback path; returns null when
     * none was sent.
     */
    private static StandInBackend.Request lastFeedback() {
        StandInBackend.Request found = null;
        for (StandInBackend.Request r : StandInBackend.requests()) {
            if (r.path.equals("m1/feedback/addGirl")) {
                found = r;
            }
        }
        return found;
    }
}
