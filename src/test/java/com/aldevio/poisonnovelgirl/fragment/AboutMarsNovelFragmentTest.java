/*
 * Reaches the About page as a user does: start the app, Mine tab, the 设置 row, then the 关于火星女频 row,
 * settling after each tap, and finally takes the shown AboutMarsNovelFragment's view. It checks
 * the title and the version line, and that tapping the filing number starts GiveExplainActivity
 * with the site in its url extra. The ISFROMAL preference decides the version line: set to false,
 * the line carries the 【测试版】 marker.
 */
package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** About: the Mine tab's settings, then "关于". */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AboutMarsNovelFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        // Each test starts from a reset app, so the preference set in the second test does not
        // carry into the first.
        resetAppState();
    }

    private static View openAbout() {
        MainActivity main = startApp();
        main.findViewById(R.id.mMainMineTv).performClick();
        Screens.settle();
        Views.row(main.getWindow().getDecorView(), "设置").performClick();
        Screens.settle();
        Views.row(main.getWindow().getDecorView(), "关于火星女频").performClick();
        Screens.settle();
        return Views.shown(main, AboutMarsNovelFragment.class).getView();
    }

    @Test
    public void showsTheVersionAndOpensTheFilingSite() {
        View about = openAbout();
        assertEquals("关于", ((TextView) about.findViewById(R.id._title)).getText().toString());
        assertEquals("火星女频V1.0版for Android", ((TextView) about.findViewById(R.id.mMarsNoveLTv)).getText().toString());

        // Intents started during launch are drained, so the next nextStarted call returns only the
        // one the tap starts.
        while (nextStarted() != null) {
            // what the start opened
        }
        about.findViewById(R.id.beiAnHao).performClick();
        Intent filing = nextStarted();
        // The filing link opens the app's own GiveExplainActivity, not an outside browser.
        assertEquals(GiveExplainActivity.class.getName(), filing.getComponent().getClassName());
        assertEquals("https://beian.miit.gov.cn/#/Integrated/index", filing.getStringExtra("url"));
    }

    @Test
    public void aTestInstallSaysSoInTheVersionLine() {
        // Set before the app starts, so the fragment reads it when it builds the version line.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "ISFROMAL", false);
        View about = openAbout();
        assertEquals("火星女频V1.0【测试版】for Android", ((TextView) about.findViewById(R.id.mMarsNoveLTv)).getText().toString());
    }
}
