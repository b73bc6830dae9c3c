/*
 * Drives the author's new-chapter screen end to end on Robolectric: newChapter walks from the
 * dashboard card of 雾港来信 through the chapter manager's add button to CreateChapterActivity, and
 * write fills its name and content fields. Content is built from a 25-character sentence, so the
 * tests can sit exactly on or under the 200-character minimum and over the 8000-character cap.
 * Each test then reads what the screen did through nextStarted (the intent it started), Pages.last
 * (the last request sent to a path), toasts and dialogs.
 */
package com.aldevio.poisonnovelgirl.activity;

import static com.aldevio.poisonnovelgirl.activity.AuthorLoginActivityTest.logInAsAuthor;
import static com.aldevio.poisonnovelgirl.activity.AuthorMainActivityTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Writing a chapter, its author's note, its preview and its draft (kept, then deleted); the checks made before sending. */
public class CreateChapterActivityTest extends AppTest {

    /** 25 characters; a chapter needs at least 200. */
    private static final String SENTENCE = "灯塔的光每隔七秒扫过海面一次，今夜它迟迟没有亮起。";

    /**
     * Repeats SENTENCE the given number of times, so the length is always 25 × sentences: text(6)
     * is 150 characters, text(8) is 200 and text(330) is 8250.
     */
    static String text(int sentences) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < sentences; i++) {
            text.append(SENTENCE);
        }
        return text.toString();
    }

    /** The dashboard, the chapters of 雾港来信, then a new chapter from the chapter manager's add button. */
    static CreateChapterActivity newChapter() {
        // Each launch takes the intent the previous click started from nextStarted, so these steps
        // must run in this order.
        AuthorMainActivity main = launch(AuthorMainActivity.class, logInAsAuthor());
        card(main, "雾港来信").findViewById(R.id.mEditTv).performClick();
        ChapterManagerActivity chapters = launch(ChapterManagerActivity.class, nextStarted());
        chapters.findViewById(R.id._rightImg).performClick();
        return launch(CreateChapterActivity.class, nextStarted());
    }

    /**
     * Sets the two fields directly, as typing would; it sends nothing and does not submit.
     */
    private static void write(CreateChapterActivity create, String name, String content) {
        ((EditText) create.findViewById(R.id.mNameEditText)).setText(name);
        ((EditText) create.findViewById(R.id.mContentEditText)).setText(content);
    }

    @Test
    public void publishesAChapterWithTheAuthorsNoteInTheStorysLastVolume() {
        // The volume label already names the story's volume before anything is typed, which is why
        // the publish intent below can carry volumeId 6001 without the test picking a volume.
        CreateChapterActivity create = newChapter();
        assertEquals("第一卷 雾起 >", ((TextView) create.findViewById(R.id.mVolumeNameTv)).getText().toString());
        // Eight sentences give exactly 200 characters, the smallest length the screen accepts.
        write(create, "第四章 熄灭的一分钟", text(8));
        create.findViewById(R.id.mIntroduceImg).performClick();
        ChapterIntroduceActivity note = launch(ChapterIntroduceActivity.class, nextStarted());
        ((EditText) note.findViewById(R.id.mIntroduceEdTxt)).setText("谢谢大家的月票！");
        // Confirming the note closes the note screen; the note text must still reach both the
        // preview and the publish intent.
        note.findViewById(R.id._right).performClick();
        assertTrue(note.isFinishing());
        create.findViewById(R.id.mPreImg).performClick();
        // The preview joins the name, a newline, the content, a blank line and the note, in that
        // order.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("第四章 熄灭的一分钟\n" + text(8) + "\n\n谢谢大家的月票！"));

        create.findViewById(R.id._right).performClick();

        // The publish screen gets story 5001, volume 6001, name, content and note as extras
        // instead of the chapter being sent here.
        Intent publish = nextStarted();
        assertEquals(PublishChapterActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(5001L, publish.getLongExtra("storyId", 0));
        assertEquals(6001L, publish.getLongExtra("volumeId", 0));
        assertEquals("第四章 熄灭的一分钟", publish.getStringExtra("name"));
        assertEquals(text(8), publish.getStringExtra("content"));
        assertEquals("谢谢大家的月票！", publish.getStringExtra("introduce"));
    }

    @Test
    public void refusesToPublishFewerThan200Characters() {
        CreateChapterActivity create = newChapter();
        // Six sentences are 150 characters, under the 200 minimum, so the check stops before any
        // screen is started.
        write(create, "第四章 熄灭的一分钟", text(6));
        create.findViewById(R.id._right).performClick();

        // The refusal reuses the empty-content message for text that is too short.
        assertEquals(create.getString(R.string.input_chapter_content_empty), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void leavingAnUnsavedNewChapterKeepsItAsADraft() {
        AuthorMainActivity main = launch(AuthorMainActivity.class, logInAsAuthor());
        card(main, "雾港来信").findViewById(R.id.mEditTv).performClick();
        // The manager is built through a controller, not launch, so it can be paused and stopped
        // under the create screen and later restarted and resumed like a real back stack.
        ActivityController<ChapterManagerActivity> manager =
                Robolectric.buildActivity(ChapterManagerActivity.class, nextStarted()).setup();
        Screens.settle();
        manager.get().findViewById(R.id._rightImg).performClick();
        manager.pause().stop();
        CreateChapterActivity create = launch(CreateChapterActivity.class, nextStarted());
        write(create, "第四章 熄灭的一分钟", text(8));
        // The back key comes in through onKeyDown, which returns false here, yet the screen still
        // saves a draft and finishes.
        assertFalse(create.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Screens.settle();

        // The draft request sends story and volume ids as strings, since params is a map of
        // strings.
        Map<String, String> draft = Pages.last("a/storyChapter/saveDraft").params;
        assertEquals("5001", draft.get("storyId"));
        assertEquals("6001", draft.get("volumeId"));
        assertEquals(text(8), draft.get("content"));
        assertTrue(create.isFinishing());
        // Restarting the manager makes it load again, so the draft tab must list the chapter that
        // was just saved.
        manager.restart().resume();
        Screens.settle();
        manager.get().findViewById(R.id.mDraftTv).performClick();
        Screens.settle();
        assertTrue(ChapterManagerActivityTest.page(manager.get()).contains("第四章 熄灭的一分钟"));

        // Deleting the draft asks about the chapter.
        ViewPager pager = manager.get().findViewById(R.id.mChapterViewPager);
        // Row lookups go through the fragment behind the pager's current page, because each tab
        // has its own list.
        View page = manager.get().getSupportFragmentManager().getFragments().get(pager.getCurrentItem()).getView();
        ((RecyclerView) page.findViewById(R.id.chapterListView)).getChildAt(0).performClick();
        // Tapping a row opens a popup with a delete action, and deleting opens a confirmation
        // dialog, so both are found as the latest ones shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mDeleteTv).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("确定删除该章节吗？"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // Once confirmed, the chapter is gone from the draft list.
        assertFalse(ChapterManagerActivityTest.page(manager.get()).contains("第四章 熄灭的一分钟"));
    }

    @Test
    public void leavingAChapterTooShortForADraftSavesNothing() {
        CreateChapterActivity create = newChapter();
        // 150 characters is below the 200 needed for a draft too, so leaving saves nothing.
        write(create, "第四章 熄灭的一分钟", text(6));
        create.findViewById(R.id._back).performClick();
        Screens.settle(0);

        assertNull(Pages.last("a/storyChapter/saveDraft"));
        assertTrue(create.isFinishing());
    }

    @Test
    public void cutsTheTextAt8000CharactersAndLeavesTheNameAlone() {
        CreateChapterActivity create = newChapter();
        // 330 sentences are 8250 characters; the content field keeps only the first 8000 while the
        // name field stays as written.
        write(create, "第四章 熄灭的一分钟", text(330));

        assertEquals(8000, ((EditText) create.findViewById(R.id.mContentEditText)).getText().length());
        assertEquals("第四章 熄灭的一分钟", ((EditText) create.findViewById(R.id.mNameEditText)).getText().toString());
    }
}
