/*
 * Builds the end-of-book screen from the story record StandInBackend seeds for 1001, parsed into a
 * StoryVoEntity and passed as the intent extra. It then checks, in order, the related-books
 * request and its list, where the reward button leads, and the share popup. The list is measured
 * and laid out by hand before its texts are read.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.ParseUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInBackend;

/** The page after a book's last chapter: books like it, reward, share. */
public class KeepGoActivityTest extends AppTest {

    @Test
    public void booksLikeTheOneReadAndItsRewardAndShare() throws Exception {
        resetAppState();
        logIn();
        StoryVoEntity story = ParseUtils.getPerson(new JSONObject(StandInBackend.seed("m1/story/get.storyId=1001"))
                .getJSONObject("data").toString(), StoryVoEntity.class);
        // as the reader opens it past the last page of 星河入梦
        Intent end = new Intent(RuntimeEnvironment.getApplication(), KeepGoActivity.class).putExtra("StoryVoEntity", story);
        KeepGoActivity keepGo = launch(KeepGoActivity.class, end);

        // The last m1/recommend/relation request is kept if several were sent; if none was, asked
        // stays null and the next line throws a NullPointerException.
        StandInBackend.Request asked = null;
        for (StandInBackend.Request r : StandInBackend.requests()) {
            if (r.path.equals("m1/recommend/relation")) {
                asked = r;
            }
        }
        assertEquals("1001", asked.params.get("storyId"));
        View like = keepGo.findViewById(R.id.mGuessUlikeRlv);
        // Every book-name TextView in the list must show its whole text; the failure message names
        // the cut title.
        for (TextView title : Screens.all(like, TextView.class)) {
            if (title.getId() == R.id.mNovelNameTv) {
                assertTrue(title.getText() + " is cut", Screens.wholeShown(title));
            }
        }
        // Measured exactly 1080 pixels wide and at most 4000 high, then laid out at the measured
        // height, so Screens.texts reads the rows that fit in that space.
        like.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        like.layout(0, 0, 1080, like.getMeasuredHeight());
        List<String> books = Screens.texts(like);
        assertTrue(books.contains("时光邮局"));
        assertFalse(books.contains("星河入梦")); // not the book just read

        keepGo.findViewById(R.id.mRewardTv).performClick();
        Intent reward = nextStarted();
        // The reward tap must start NovelVActivity, read from the next started intent.
        assertEquals(NovelVActivity.class.getName(), reward.getComponent().getClassName());

        keepGo.findViewById(R.id.mShareTv).performClick();
        // Share shows a PopupWindow instead of starting an activity, so it is found as the
        // application's latest popup through its shadow.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
    }
}
