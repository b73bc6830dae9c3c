/*
 * Reports chapter 3 of 星河入梦 from a freshly signed-in state, the way the reader's menu starts the
 * feedback screen. The reason grid is measured and laid out by hand so its sixth cell exists, and
 * picking "其他" makes the written reason required: submitting empty only shows a toast and sends
 * nothing, and after the reason is typed the report goes out with its story, chapter, type and
 * text.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInBackend;

/** Reporting a chapter from the reader; "其他" needs a reason. */
public class FeedbackActivityTest extends AppTest {

    @Test
    public void aReportOfOtherNeedsAReasonThenIsSent() {
        resetAppState();
        logIn();
        // as the reader's menu opens it for chapter 3 of 星河入梦
        FeedbackActivity.newInstance(Robolectric.buildActivity(Activity.class).setup().get(), 1001L, 1001003L);
        // newInstance starts the screen with story 1001 and chapter 1001003, and this launch takes
        // that intent.
        FeedbackActivity report = launch(FeedbackActivity.class, nextStarted());
        GridView reasons = report.findViewById(R.id.mGridView);
        // The grid has no cells until it is measured and laid out; 4000 tall is enough for cell 5
        // to exist.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        reasons.layout(0, 0, 1080, 4000);
        // performItemClick takes the view, its position and its id, here all the sixth cell.
        reasons.performItemClick(reasons.getChildAt(5), 5, 5); // 其他

        report.findViewById(R.id.mSubmitTv).performClick();
        Screens.settle();
        assertEquals("请输入举报理由", ShadowToast.getTextOfLatestToast());
        // All request paths are checked, so any earlier send of the report would fail here too.
        assertFalse(paths().contains("m1/feedback/story/add"));

        ((EditText) report.findViewById(R.id.mDescnEt)).setText("章节内容与简介不符");
        report.findViewById(R.id.mSubmitTv).performClick();
        Screens.settle();

        // The very last request is taken, so the report must be the final thing sent.
        StandInBackend.Request sent = StandInBackend.requests().get(StandInBackend.requests().size() - 1);
        assertEquals("m1/feedback/story/add", sent.path);
        assertEquals("1001", sent.params.get("storyId"));
        assertEquals("1001003", sent.params.get("chapterId"));
        // The type sent for "其他" is "60", not its grid position.
        assertEquals("60", sent.params.get("feedbackType"));
        assertEquals("章节内容与简介不符", sent.params.get("descn"));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects the path of every recorded request in order, so the test can assert that a path
     * never appeared.
     */
    private static List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (StandInBackend.Request r : StandInBackend.requests()) {
            paths.add(r.path);
        }
        return paths;
    }
}
