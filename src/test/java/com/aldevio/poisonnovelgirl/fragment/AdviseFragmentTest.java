package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.LaunchActivity;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.view.widget.RowView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInBackend;

/** Feedback (job 83), from the Mine tab's "意见反馈" row. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdviseFragmentTest extends AppTest {

    @Before
    public void signedIn() {
        resetAppState();
        logIn();
    }

    private static View label(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = label(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View openFeedback() {
        Application app = RuntimeEnvironment.getApplication();
        launch(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        MainActivity main = launch(MainActivity.class, nextStarted());
        main.findViewById(R.id.mMainMineTv).performClick();
        Screens.settle();
        ViewParent row = label(main.getWindow().getDecorView(), "意见反馈").getParent();
        while (!(row instanceof RowView)) {
            row = row.getParent();
        }
        ((View) row).performClick();
        Screens.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AdviseFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no feedback page");
    }

    @Test
    public void sendsTheFeedbackWithTheContactAndThanks() throws InterruptedException {
        View page = openFeedback();
        EditText advice = page.findViewById(R.id.mAdviseEdtxt);
        EditText contact = page.findViewById(R.id.mContactWayEdtxt);

        advice.setText("目录翻页有点慢");
        page.findViewById(R.id.mSendTv).performClick();
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
        assertNull(lastFeedback());

        contact.setText("13800138000");
        Thread.sleep(600); // the button drops a second tap within 500 ms of real time
        page.findViewById(R.id.mSendTv).performClick();
        Screens.settle();

        StandInBackend.Request sent = lastFeedback();
        assertEquals("目录翻页有点慢", sent.params.get("descn"));
        assertEquals("13800138000", sent.params.get("contact"));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(thanks.getWindow().getDecorView()).contains("反馈已收到"));
        assertEquals("", advice.getText().toString());
        assertEquals("", contact.getText().toString());
    }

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
