/*
 * Checks the chapter manager reached from an author's story card, whose pager holds one fragment
 * for each list of chapters. page reads the texts of the fragment at the pager's current item.
 * Both tests come in through the dashboard, so the intent carries the story the way
 * ChapterManagerActivity receives it.
 */
package com.aldevio.poisonnovelgirl.activity;

import static com.aldevio.poisonnovelgirl.activity.AuthorLoginActivityTest.logInAsAuthor;
import static com.aldevio.poisonnovelgirl.activity.AuthorMainActivityTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.model.StoryEntity;

import org.junit.Test;

import java.util.List;

/** The chapter manager of a story: released, rejected and draft chapters. */
public class ChapterManagerActivityTest extends AppTest {

    /** The texts of the page the pager shows. */
    static List<String> page(ChapterManagerActivity chapters) {
        ViewPager pager = chapters.findViewById(R.id.mChapterViewPager);
        // getFragments is indexed by the pager's current item. This works only while the fragment
        // manager lists the pages in pager order and holds no other fragments.
        View page = chapters.getSupportFragmentManager().getFragments().get(pager.getCurrentItem()).getView();
        return Screens.texts(page);
    }

    @Test
    public void listsTheReleasedAndTheRejectedChapters() {
        AuthorMainActivity main = launch(AuthorMainActivity.class, logInAsAuthor());
        card(main, "雾港来信").findViewById(R.id.mEditTv).performClick();
        ChapterManagerActivity chapters = launch(ChapterManagerActivity.class, nextStarted());

        List<String> released = page(chapters);
        assertTrue(released.toString(), released.contains("第一章 来信") && released.contains("第二章 灯塔"));
        // 第三章 失踪的船 is the rejected chapter, so it must not appear on the released page.
        assertFalse(released.contains("第三章 失踪的船"));
        // Tapping the rejected tab switches the pager. settle lets the switch and any load finish
        // before the page is read.
        chapters.findViewById(R.id.mRejectTv).performClick();
        Screens.settle();
        assertTrue(chapters.findViewById(R.id.mRejectTv).isSelected());
        // subList(0, 1) checks that the rejected chapter comes first on that page, not just that
        // it is present.
        assertEquals("[第三章 失踪的船]", page(chapters).subList(0, 1).toString());
    }

    @Test
    public void theLauncherHelperOpensTheChaptersOfTheStoryGiven() {
        AuthorMainActivity main = launch(AuthorMainActivity.class, logInAsAuthor());
        card(main, "雾港来信").findViewById(R.id.mEditTv).performClick();
        StoryEntity story = (StoryEntity) nextStarted().getSerializableExtra("storyEntity");
        // The helper starts the activity from main with the story taken from the dashboard's own
        // intent. Launching the started intent proves the helper builds one the screen accepts.
        ChapterManagerActivity.newInstance(main, story);
        ChapterManagerActivity chapters = launch(ChapterManagerActivity.class, nextStarted());

        assertTrue(page(chapters).contains("第一章 来信"));
    }
}
