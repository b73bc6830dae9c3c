/*
 * Feeds LevelActivity a UserInfoEntity built from the profile JSON that user() fetches, then
 * checks the level, the next level, the experience text, the stars and the rules page. The second
 * test edits the same JSON to the top level, with nextExperienceValue -1, to reach the case with
 * no next level. open() goes through newInstance on a bare host and launches the intent that call
 * started.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.model.UserInfoEntity;
import com.aldevio.poisonnovelgirl.util.ParseUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The user's level page, from the profile the Mine tab has read (m1/user/get). */
public class LevelActivityTest extends AppTest {

    @Test
    public void theLevelItsStarsAndTheExperienceMissing() throws Exception {
        LevelActivity level = open(profile()); // 10001: level 5, 620 of 1000

        // The missing experience is 1000 - 620 = 380; at level 5 the second star is lit and the
        // third is not.
        assertEquals("LV.5", text(level, R.id.mLevelTv));
        assertEquals("LV.6", text(level, R.id.mLevelNextTv));
        assertEquals("620/1000", text(level, R.id.mExpValueTv));
        assertEquals("距升级差：380 经验值", text(level, R.id.mLevelDesTv));
        assertEquals(R.drawable.icon_star, shadowOf(((ImageView) level.findViewById(R.id.icon_star_two)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_unstar, shadowOf(((ImageView) level.findViewById(R.id.icon_star_three)).getDrawable()).getCreatedFromResId());
        ViewGroup container = level.findViewById(R.id.containerLL);
        // The rules WebView must be the second child of containerLL, and it is checked by the URL
        // it was last asked to load.
        WebView rules = (WebView) container.getChildAt(1);
        assertEquals("https://mobile.reader-app.example/event/app/girlRule", shadowOf(rules).getLastLoadedUrl());
    }

    @Test
    public void theTopLevelHasNoNextLevel() throws Exception {
        // Only level and nextExperienceValue change and the experience stays 620, so with no next
        // value the experience text drops its "/total" part and the description shows the
        // full-level text.
        JSONObject top = user().put("level", 18).put("nextExperienceValue", -1);
        LevelActivity level = open(ParseUtils.getPerson(top.toString(), UserInfoEntity.class));

        assertEquals("已满级", text(level, R.id.mLevelDesTv));
        assertEquals("620", text(level, R.id.mExpValueTv));
        assertEquals(View.GONE, level.findViewById(R.id.mLevelNextTv).getVisibility());
        // At level 18 the third star is lit, unlike at level 5.
        assertEquals(R.drawable.icon_star, shadowOf(((ImageView) level.findViewById(R.id.icon_star_three)).getDrawable()).getCreatedFromResId());
    }

    private static LevelActivity open(UserInfoEntity user) {
        LevelActivity.newInstance(ListPageActivityTest.host(), user);
        return launch(LevelActivity.class, nextStarted());
    }

    private static UserInfoEntity profile() throws Exception {
        return ParseUtils.getPerson(user().toString(), UserInfoEntity.class);
    }

    /** The profile of 10001 as the stand-in answers m1/user/get. */
    private static JSONObject user() throws Exception {
        // try-with-resources closes the stream even when parsing fails; readAllBytes needs Java 9
        // or later, and only the data object of the answer is kept.
        try (InputStream in = new URL("http://api.novel.example/m1/user/get?userId=10001").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    private static String text(LevelActivity level, int id) {
        return ((TextView) level.findViewById(id)).getText().toString();
    }
}
