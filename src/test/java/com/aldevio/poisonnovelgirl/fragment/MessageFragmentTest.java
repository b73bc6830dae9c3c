package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewParent;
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

import java.util.List;

/** The messages (jobs 68, 69): the page the Mine tab's "我的消息" row opens, with its three tabs. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageFragmentTest extends AppTest {

    @Before
    public void signedIn() {
        resetAppState();
        logIn();
    }

    /** The app from its launcher, the Mine tab, then its messages row. */
    private static View openMessages() {
        Application app = RuntimeEnvironment.getApplication();
        launch(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        MainActivity main = launch(MainActivity.class, nextStarted());
        main.findViewById(R.id.mMainMineTv).performClick();
        Screens.settle();
        row(main.getWindow().getDecorView(), "我的消息").performClick();
        Screens.settle();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no messages page");
    }

    /** The RowView holding the label. */
    private static View row(View root, String label) {
        View text = find(root, label);
        ViewParent parent = text.getParent();
        while (!(parent instanceof RowView)) {
            parent = parent.getParent();
        }
        return (View) parent;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> page(View messages, int id) {
        return Screens.texts(messages.findViewById(id));
    }

    @Test
    public void theNoticesListAndClearingThem() {
        View messages = openMessages();

        List<String> notices = page(messages, R.id.rv_advice);
        assertTrue(notices.toString(), notices.containsAll(java.util.Arrays.asList(
                "新书上架", "夏日书单活动", "系统通知", "欢迎来到毒舌小说，祝你阅读愉快。")));
        // The notices tab is open, so only the other tabs keep their unread counts.
        assertEquals(View.GONE, messages.findViewById(R.id.mAdviceNumTv).getVisibility());
        assertEquals("3", ((TextView) messages.findViewById(R.id.mCommentNumTv)).getText().toString());
        assertEquals("2", ((TextView) messages.findViewById(R.id.mLikeNumTv)).getText().toString());

        messages.findViewById(R.id._right).performClick(); // 清空
        Screens.settle();
        assertEquals(java.util.Arrays.asList("暂时没有新内容"), page(messages, R.id.rv_advice));
    }

    @Test
    public void theCommentsAndLikesTabs() {
        View messages = openMessages();

        messages.findViewById(R.id.mCommentTv).performClick();
        Screens.settle();
        List<String> comments = page(messages, R.id.mCommentLv);
        assertTrue(comments.toString(), comments.containsAll(java.util.Arrays.asList(
                "书友小鹿", "同感！苏晚那段我也哭了。", "我的评论：流星雨那一章写得太好了", "星河入梦")));
        assertEquals(View.GONE, messages.findViewById(R.id.mCommentNumTv).getVisibility());
        assertFalse(messages.findViewById(R.id._right).isShown());

        messages.findViewById(R.id.mLikeTv).performClick();
        Screens.settle();
        List<String> likes = page(messages, R.id.mLikeLv);
        assertTrue(likes.toString(), likes.containsAll(java.util.Arrays.asList("书友小鹿", "流星雨那一章写得太好了", "星河入梦")));
    }
}
