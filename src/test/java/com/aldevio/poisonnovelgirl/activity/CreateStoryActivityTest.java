/*
 * Checks the author's story form on Robolectric in its two modes: creating a story from the
 * dashboard's create button and editing one from a story card's settings button. newStory opens
 * the form and goes through the type picker, whose confirm keeps the first type offered; each test
 * then fills the name and introduction, confirms, and reads the request sent to
 * a/story/createStory or a/story/modifyStory, the toast and whether the form finished. The
 * introduction must be at least 20 characters: INTRODUCE has 26, the refused one 8.
 */
package com.aldevio.poisonnovelgirl.activity;

import static com.aldevio.poisonnovelgirl.activity.AuthorLoginActivityTest.logInAsAuthor;
import static com.aldevio.poisonnovelgirl.activity.AuthorMainActivityTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** An author creates a story and edits one; the checks made before sending. */
public class CreateStoryActivityTest extends AppTest {

    /**
     * 26 characters, enough for the 20-character minimum that the refusal test checks.
     */
    private static final String INTRODUCE = "海边小镇的灯塔守护人，每晚都会收到一封来自未来的信。";

    /** The dashboard, then its create button's screen, with the type picked in the type picker. */
    private CreateStoryActivity newStory(AuthorMainActivity main) {
        // The form, then the type picker, are taken from nextStarted in the order the clicks
        // started them.
        main.findViewById(R.id.mCreateStoryRL).performClick();
        CreateStoryActivity create = launch(CreateStoryActivity.class, nextStarted());
        create.findViewById(R.id.mTypeTv).performClick();
        NovelTypesActivity types = launch(NovelTypesActivity.class, nextStarted());
        // Confirming the picker without a choice hands the first type back to the form, and the
        // create request below sends it as 玄幻奇幻.
        types.findViewById(R.id._right).performClick(); // keeps the first type the picker offers
        // Settling with no delay lets the picked type reach the form before the caller types into
        // it.
        Screens.settle(0);
        return create;
    }

    @Test
    public void createsAStoryThatTheDashboardThenShows() {
        AuthorMainActivity main = launch(AuthorMainActivity.class, logInAsAuthor());
        CreateStoryActivity create = newStory(main);
        ((EditText) create.findViewById(R.id.mNameEditText)).setText("灯塔来信");
        ((EditText) create.findViewById(R.id.mIntroduceEdit)).setText(INTRODUCE);
        create.findViewById(R.id._right).performClick();
        // The longer settle lets the reply, the toast, the finish and the refreshed dashboard all
        // run before the checks.
        Screens.settle(1500);

        Map<String, String> sent = Pages.last("a/story/createStory").params;
        assertEquals("灯塔来信", sent.get("name"));
        assertEquals("玄幻奇幻", sent.get("type"));
        // The channel goes out as "1" even though the test never sets it.
        assertEquals("1", sent.get("channel"));
        assertEquals(INTRODUCE, sent.get("introduce"));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
        // After creating, the dashboard is on its first page, and the new story's card shows the
        // prompt to upload valid chapters.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
        assertTrue(Screens.texts(card(main, "灯塔来信")).contains("请上传有效章节"));
    }

    @Test
    public void refusesAnIntroductionShorterThan20Characters() {
        CreateStoryActivity create = newStory(launch(AuthorMainActivity.class, logInAsAuthor()));
        ((EditText) create.findViewById(R.id.mNameEditText)).setText("灯塔来信");
        ((EditText) create.findViewById(R.id.mIntroduceEdit)).setText("灯塔守护人的故事");
        create.findViewById(R.id._right).performClick();
        Screens.settle(0);

        assertEquals(create.getString(R.string.story_introduce_length), ShadowToast.getTextOfLatestToast());
        assertNull(Pages.last("a/story/createStory"));
        assertFalse(create.isFinishing());
    }

    @Test
    public void editsTheIntroductionOfAStoryButNotItsName() {
        AuthorMainActivity main = launch(AuthorMainActivity.class, logInAsAuthor());
        // The card's settings button opens the same form with the story's data filled in.
        card(main, "雾港来信").findViewById(R.id.mSettingImg).performClick();
        CreateStoryActivity edit = launch(CreateStoryActivity.class, nextStarted());
        EditText name = edit.findViewById(R.id.mNameEditText);
        assertEquals("雾港来信", name.getText().toString());
        // In edit mode the name is shown but disabled, so only the introduction can be changed.
        assertFalse(name.isEnabled());
        assertEquals("民国,推理", ((TextView) edit.findViewById(R.id.mTagTv)).getText().toString());

        ((EditText) edit.findViewById(R.id.mIntroduceEdit)).setText(INTRODUCE);
        edit.findViewById(R.id._right).performClick();
        Screens.settle(1500);

        Map<String, String> sent = Pages.last("a/story/modifyStory").params;
        // Editing sends the story's id, 5001, with the new introduction.
        assertEquals("5001", sent.get("id"));
        assertEquals(INTRODUCE, sent.get("introduce"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }
}
