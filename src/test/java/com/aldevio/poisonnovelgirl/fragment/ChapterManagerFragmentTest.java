/*
 * Exercises the per-chapter popup of the author's chapter manager across its tabs, along with the
 * change, preview and reorder actions it leads to. chapterManager logs in as the author with an
 * SMS code, taps the edit control on the 雾港来信 dashboard card and launches what that started.
 * actions taps the first row of the current tab and reads the visible items of the latest popup
 * window. Because popups are read through getLatestPopupWindow, each read must follow the click in
 * actions that opened it.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.AuthorLoginActivity;
import com.aldevio.poisonnovelgirl.activity.AuthorMainActivity;
import com.aldevio.poisonnovelgirl.activity.ChapterManagerActivity;
import com.aldevio.poisonnovelgirl.activity.CreateChapterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the chapter manager: a chapter's actions, which depend on the tab: a released
 * chapter can't be deleted, a rejected one only changed or previewed.
 */
public class ChapterManagerFragmentTest extends AppTest {

    /** The author's chapter manager of 雾港来信, opened from the dashboard as the author does. */
    private static ChapterManagerActivity chapterManager() {
        // The login goes through the screen's own steps: request a code, enter 246810 and finish.
        // After that, nextStarted is expected to hold the dashboard intent.
        AuthorLoginActivity login = launch(AuthorLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthorLoginActivity.class));
        ((EditText) login.findViewById(R.id.mRegisterPhoneNumberEdtTxt)).setText(PHONE);
        login.findViewById(R.id.mRegistAuthCodeBtn).performClick();
        Screens.settle();
        ((EditText) login.findViewById(R.id.mRegisterAuthCodeEdtTxt)).setText("246810");
        login.findViewById(R.id.mFinishTv).performClick();
        Screens.settle();
        AuthorMainActivity main = launch(AuthorMainActivity.class, nextStarted());
        ViewPager cards = main.findViewById(R.id.mViewPager);
        // Only pages the ViewPager has already created are its children, so the 雾港来信 card must be
        // among those for the edit click to happen.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (Screens.texts(cards.getChildAt(i)).contains("雾港来信")) {
                cards.getChildAt(i).findViewById(R.id.mEditTv).performClick();
            }
        }
        return launch(ChapterManagerActivity.class, nextStarted());
    }

    /** The actions the popup of the chapter in the first row of the shown tab offers. */
    private static List<String> actions(ChapterManagerActivity chapters) {
        ViewPager pager = chapters.findViewById(R.id.mChapterViewPager);
        // Indexing getFragments() by pager position holds only while the tab fragments were added
        // in tab order and no other fragment sits in that manager.
        View page = chapters.getSupportFragmentManager().getFragments().get(pager.getCurrentItem()).getView();
        RecyclerView list = page.findViewById(R.id.chapterListView);
        // Clicking the first row opens its popup. The application's latest popup window is read,
        // so any later popup replaces what this sees.
        list.getChildAt(0).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // A tab removes actions by hiding them, so only VISIBLE children count. Every visible
            // child is cast to TextView.
            if (menu.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(((TextView) menu.getChildAt(i)).getText().toString());
            }
        }
        return shown;
    }

    @Test
    public void eachTabOffersItsOwnActionsAndChangeOpensTheEditor() {
        ChapterManagerActivity chapters = chapterManager();
        // On the first tab the first chapter's popup offers no delete action.
        assertEquals("[修改, 分享, 修改排序, 预览, 取消]", actions(chapters).toString());

        // After settle the pager's current item is the rejected tab, so actions clicks that tab's
        // first chapter.
        chapters.findViewById(R.id.mRejectTv).performClick();
        Screens.settle();
        assertEquals("[修改, 预览, 取消]", actions(chapters).toString());
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup read again here is the one actions just opened for the rejected chapter.
        menu.findViewById(R.id.mModifyTv).performClick();
        Intent edit = nextStarted();
        assertEquals(CreateChapterActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets type 1 and a chapterId. getLongExtra defaults to 0, so a missing id
        // fails the check.
        assertEquals(1, edit.getIntExtra("type", -1));
        assertTrue(edit.getLongExtra("chapterId", 0) != 0);
    }

    @Test
    public void previewShowsTheChaptersText() {
        ChapterManagerActivity chapters = chapterManager();
        actions(chapters); // of 第一章 来信
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .findViewById(R.id.mPreviewTv).performClick();
        Screens.settle();
        // The preview is the latest dialog; its message starts with the chapter title and a
        // newline, followed by the text.
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(shown, shown.startsWith("第一章 来信\n"));
    }

    @Test
    public void aChapterMovesToTheEndOfAVolume() {
        ChapterManagerActivity chapters = chapterManager();
        actions(chapters); // of 第一章 来信
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .findViewById(R.id.mSortTv).performClick(); // 修改排序
        // The sort dialog holds two spinners. The volume spinner is set to its last entry first,
        // and settle lets the chapter spinner refill for that volume before it is also set to its
        // last entry.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.spinToEnd(dialog.findViewById(R.id.id_province)); // 第一卷 雾起
        Screens.settle();
        Screens.spinToEnd(dialog.findViewById(R.id.id_city)); // its chapters, then 插入到卷尾
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();

        // The texts of the whole pager are read after the move, so 第二章 灯塔 must now appear before
        // 第一章 来信.
        List<String> shown = Screens.texts(chapters.findViewById(R.id.mChapterViewPager));
        assertTrue(shown.toString(), shown.indexOf("第二章 灯塔") >= 0 && shown.indexOf("第二章 灯塔") < shown.indexOf("第一章 来信"));
    }
}
