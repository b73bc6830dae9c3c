/*
 * Drives the author's dashboard with Robolectric: each test logs in as the author, launches
 * AuthorMainActivity with the intent logInAsAuthor returns, and finds a story's card by its
 * visible texts. Actions on a card are checked through the next intent the activity starts, the
 * last request recorded for a backend path, or a saved preference. The card helper is also used by
 * ChapterManagerActivityTest, so its lookup rule matters there too.
 */
package com.aldevio.poisonnovelgirl.activity;

import static com.aldevio.poisonnovelgirl.activity.AuthorLoginActivityTest.logInAsAuthor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.model.StoryEntity;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInBackend;

/** The author's dashboard of story cards. */
public class AuthorMainActivityTest extends AppTest {

    /** The card of the story named NAME. */
    static View card(AuthorMainActivity main, String name) {
        // Only the pager's direct children are searched. A card matches when any text inside it
        // equals the name exactly, and the first match wins.
        ViewPager pager = main.findViewById(R.id.mViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Screens.texts(pager.getChildAt(i)).contains(name)) {
                return pager.getChildAt(i);
            }
        }
        // The failure message lists every text in the pager, so a missing or renamed story shows
        // what was there instead.
        throw new AssertionError("no card " + name + " in " + Screens.texts(pager));
    }

    @Test
    public void showsTheStoriesAndOpensTheChaptersOfOne() {
        AuthorMainActivity main = launch(AuthorMainActivity.class, logInAsAuthor());
        View card = card(main, "雾港来信");

        // The seeded story 雾港来信, id 5001 as the extra below shows, states its release and payment
        // state in this one phrase.
        assertTrue(Screens.texts(card).contains("上架中，免费连载"));
        card.findViewById(R.id.mEditTv).performClick();
        // The edit link starts ChapterManagerActivity, so the test reads the started intent. That
        // intent carries the story as a Serializable extra named storyEntity.
        Intent chapters = nextStarted();
        assertEquals(ChapterManagerActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("5001", ((StoryEntity) chapters.getSerializableExtra("storyEntity")).getId());
    }

    @Test
    public void aStoryWithNoStateStillGetsItsCard() {
        // The list answer is replaced by one story with no state field, only isDel, isPay and
        // reject at 0. The card must still render, and its edit link must still open the chapters.
        StandInBackend.set("a/story/storyList", "{\"errorCode\":\"0\",\"message\":\"\",\"data\":["
                + "{\"id\":\"5003\",\"name\":\"无题\",\"isDel\":0,\"isPay\":0,\"reject\":0}]}");
        AuthorMainActivity main = launch(AuthorMainActivity.class, logInAsAuthor());

        card(main, "无题").findViewById(R.id.mEditTv).performClick();
        assertEquals(ChapterManagerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void resubmitsARejectedStoryForReview() {
        AuthorMainActivity main = launch(AuthorMainActivity.class, logInAsAuthor());
        View card = card(main, "星落长街");
        List<String> texts = Screens.texts(card);
        // A rejected card shows both the verdict and the reason. The message argument prints every
        // text when either one is missing.
        assertTrue(texts.toString(), texts.contains("审核未通过") && texts.contains("简介过短，请补充后重新提交"));

        card.findViewById(R.id.mSubmitTv).performClick();
        // settle lets the applyRelease request and its answer run before the assertions.
        Screens.settle();

        // Resubmitting sends state 5. A fresh lookup of the card then reads 待审核.
        assertEquals("5", Pages.last("a/story/applyRelease").params.get("state"));
        assertTrue(Screens.texts(card(main, "星落长街")).contains("待审核"));
    }

    @Test
    public void logoutEndsTheAuthorSession() {
        AuthorMainActivity main = launch(AuthorMainActivity.class, logInAsAuthor());
        // The top-right image only asks; the logout happens on the positive button of that dialog.
        main.findViewById(R.id._rightImg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(0);

        // The default is -1, so reading 0 proves that logout wrote 0 to AUTHOR_LOGIN_TIME rather
        // than leaving the key absent.
        assertEquals(0L, SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "AUTHOR_LOGIN_TIME", -1L));
        // After logout the dashboard finishes and starts the author login screen.
        assertTrue(main.isFinishing());
        assertEquals(AuthorLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
