/*
 * Checks that the tag picker keeps the tags in the order they were chosen and hands them to the
 * new story's tag field, joined by commas. The story is created and given a type first, and 甜宠
 * starts out chosen.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;

/** The tag picker of a new story, its first tag chosen to begin with. */
public class NovelTagsActivityTest extends AppTest {

    @Test
    public void thePickedTagsAreTheStorys() {
        CreateStoryActivity create = NovelTypesActivityTest.newStory();
        NovelTypesActivityTest.pickType(create, "现代言情");
        create.findViewById(R.id.mTagTv).performClick();
        NovelTagsActivity tags = launch(NovelTagsActivity.class, nextStarted());
        View root = tags.getWindow().getDecorView();
        // Unchooses 甜宠, which was chosen from the start, so that the loop chooses it again in a
        // known order.
        Screens.text(root, "甜宠").performClick(); // chosen to begin with: now not
        // The choices are recorded in click order: 民国, 推理, 宫斗, 校园, 甜宠.
        for (String tag : new String[]{"民国", "推理", "宫斗", "校园", "甜宠"}) {
            Screens.text(root, tag).performClick();
        }
        // Unchoosing 校园 and choosing it again moves it to the end of the order.
        Screens.text(root, "校园").performClick(); // unchosen
        Screens.text(root, "校园").performClick();
        // The title bar's right button sends the choice back. settle(0) runs what is pending on
        // the main thread so that the result reaches CreateStoryActivity.
        tags.findViewById(R.id._right).performClick();
        Screens.settle(0);

        // This is the order from the clicks above: 校园 was removed from fourth place and added
        // again last, after 甜宠.
        assertEquals("民国,推理,宫斗,甜宠,校园", ((TextView) create.findViewById(R.id.mTagTv)).getText().toString());
    }
}
