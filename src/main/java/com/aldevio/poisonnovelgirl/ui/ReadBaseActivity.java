/*
 * Abstract base for the reading screens. It holds the story, volume, chapter lists, selected index
 * and database handle that subclasses fill in and use. During data setup it puts the window into
 * full-screen, keep-screen-on, no-limits layout and hides the bottom navigation UI.
 */
package com.aldevio.poisonnovelgirl.ui;

import android.view.WindowManager;

import com.aldevio.poisonnovelgirl.activity.BaseActivity;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.util.ScreenUtils;
import com.aldevio.poisonnovelgirl.view.NovelPopWindowsManager;

import java.util.ArrayList;

public abstract class ReadBaseActivity extends BaseActivity {
    protected StoryVoEntity mStoryVo;
    protected String chapterId;
    protected VolumeAllEntity mVolume;
    protected ChapterAllEntity mChapter;
    protected ArrayList<VolumeListEntity> mVolumeList;
    protected ArrayList<ChapterListEntity> mChapterList;
    protected DBManager mDBManager;
    protected NovelPopWindowsManager mNovelPopWindows;
    protected int currIndex = 0;

    @Override
    protected void setUpData() {
        // setFlags with the same value and mask turns on only the full-screen bit and leaves the
        // other window flags alone.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // No-limits layout lets the page content extend under the system bars, so the reading
        // surface covers the whole display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        ScreenUtils.hideBottomUIMenu(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bottom menu is hidden again on every resume, not only during setUpData, so it stays
        // hidden when the screen comes back to the foreground.
        ScreenUtils.hideBottomUIMenu(this);
    }

    protected void hideStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        getWindow().setAttributes(attrs);
    }

    protected void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        getWindow().setAttributes(attrs);
    }

}
