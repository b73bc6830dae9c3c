package com.aldevio.poisonnovelgirl.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.activity.LaunchActivity;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.view.widget.RowView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** About (job 84): the Mine tab's settings, then "关于". */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AboutMarsNovelFragmentTest extends AppTest {

    @Before
    public void freshApp() {
        resetAppState();
    }

    private static View label(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = label(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tapRow(MainActivity main, String text) {
        ViewParent row = label(main.getWindow().getDecorView(), text).getParent();
        while (!(row instanceof RowView)) {
            row = row.getParent();
        }
        ((View) row).performClick();
        Screens.settle();
    }

    private static View openAbout() {
        Application app = RuntimeEnvironment.getApplication();
        launch(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        MainActivity main = launch(MainActivity.class, nextStarted());
        main.findViewById(R.id.mMainMineTv).performClick();
        Screens.settle();
        tapRow(main, "设置");
        tapRow(main, "关于火星女频");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AboutMarsNovelFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no about page");
    }

    @Test
    public void showsTheVersionAndOpensTheFilingSite() {
        View about = openAbout();
        assertEquals("关于", ((TextView) about.findViewById(R.id._title)).getText().toString());
        assertEquals("火星女频V1.0版for Android", ((TextView) about.findViewById(R.id.mMarsNoveLTv)).getText().toString());

        while (nextStarted() != null) {
            // what the start opened
        }
        about.findViewById(R.id.beiAnHao).performClick();
        Intent filing = nextStarted();
        assertEquals(GiveExplainActivity.class.getName(), filing.getComponent().getClassName());
        assertEquals("https://beian.miit.gov.cn/#/Integrated/index", filing.getStringExtra("url"));
    }

    @Test
    public void aTestInstallSaysSoInTheVersionLine() {
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "ISFROMAL", false);
        View about = openAbout();
        assertEquals("火星女频V1.0【测试版】for Android", ((TextView) about.findViewById(R.id.mMarsNoveLTv)).getText().toString());
    }
}
