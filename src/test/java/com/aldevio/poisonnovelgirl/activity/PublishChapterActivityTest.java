/*
 * Publishes a chapter through the real flow. CreateChapterActivityTest.newChapter opens the
 * editor, the name and text are typed in, and the editor's right button starts the publish screen.
 * Each test then either publishes at once or keeps a draft. The first test follows a successful
 * publish to the success screen and checks the word count. The second shows that a draft is saved
 * even for a name that publishing then refuses because it holds a sensitive word.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A written chapter is published, or kept as a draft, from the publish screen. */
public class PublishChapterActivityTest extends AppTest {

    /** The publish screen of a new chapter of 雾港来信, written in the chapter editor. */
    private static PublishChapterActivity publish(String name, String content) {
        CreateChapterActivity create = CreateChapterActivityTest.newChapter();
        ((EditText) create.findViewById(R.id.mNameEditText)).setText(name);
        ((EditText) create.findViewById(R.id.mContentEditText)).setText(content);
        // The right-hand toolbar button moves from the editor to the publish screen, and
        // nextStarted returns that intent.
        create.findViewById(R.id._right).performClick();
        return launch(PublishChapterActivity.class, nextStarted());
    }

    @Test
    public void publishesNowAndShowsTheWordsWritten() {
        PublishChapterActivity publish = publish("第四章 熄灭的一分钟", CreateChapterActivityTest.text(8));
        publish.findViewById(R.id.mPublishAtOnceTv).performClick();
        Screens.settle();

        // params holds the form values the publish request sent.
        Map<String, String> sent = Pages.last("a/storyChapter/publish").params;
        assertEquals("第四章 熄灭的一分钟", sent.get("name"));
        // storyId is never typed here; it comes through from the editor that newChapter opened.
        assertEquals("5001", sent.get("storyId"));
        // A successful publish closes the publish screen and starts the success screen.
        assertTrue(publish.isFinishing());
        Intent done = nextStarted();
        assertEquals(PublishSuccessActivity.class.getName(), Pages.screen(done));
        PublishSuccessActivity success = launch(PublishSuccessActivity.class, done);
        assertEquals(success.getString(R.string.publish_success), ((TextView) success.findViewById(R.id.mSuccessTv)).getText().toString());
        // CreateChapterActivityTest.text(8) is expected to count as 8 * 25 = 200 words, so the
        // shown text is word_num formatted with 200.
        assertEquals(success.getString(R.string.word_num, 8 * 25L), ((TextView) success.findViewById(R.id.mWordNumTv)).getText().toString());
    }

    @Test
    public void keepsADraftOrRefusesSensitiveWords() {
        PublishChapterActivity publish = publish("第四章 赌博", CreateChapterActivityTest.text(8));
        // Saving a draft succeeds even though the name contains a sensitive word; only publishing
        // checks for it.
        publish.findViewById(R.id.mSaveDraftRL).performClick();
        Screens.settle();
        assertEquals(publish.getString(R.string.save_draft_success), ShadowToast.getTextOfLatestToast());

        publish.findViewById(R.id.mPublishAtOnceTv).performClick();
        Screens.settle();
        assertEquals("请删除敏感词[赌博]", ShadowToast.getTextOfLatestToast());
        // After the refusal the publish screen stays open, so the text can still be edited.
        assertEquals(false, publish.isFinishing());
    }
}
