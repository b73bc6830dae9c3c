/*
 * Drives the badge screen from the profile editor. The profile is launched first, and its badge
 * line opens BadgeListActivity through the intent it started. The grid cells are then checked by
 * their texts. Wearing the first badge must send isWearing 1 to m1/badge/wearing, change the
 * cell's button text and update the profile's badge line, while tapping a badge without a level
 * must send nothing.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The fan badges; wearing one shows it on the profile. */
public class BadgeListActivityTest extends AppTest {

    @Test
    public void wearsABadgeThatTheProfileThenShows() {
        logIn();
        // The profile screen stays alive after the badge list is launched over it, so the last
        // assertion can read the badge text it shows once the wearing request has returned.
        ChangeUserInfoActivity profile = launch(ChangeUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeUserInfoActivity.class));
        profile.findViewById(R.id.mBadgedesTv).performClick();
        BadgeListActivity badges = launch(BadgeListActivity.class, nextStarted());

        assertEquals("粉丝徽章(2)", ((TextView) badges.findViewById(R.id.mBadgeCountTv)).getText().toString());
        GridView grid = badges.findViewById(R.id.mGridView);
        List<String> first = Screens.texts(grid.getChildAt(0));
        // The first cell must show the badge name, its author and the wear action; the failure
        // message carries the cell's texts.
        assertTrue(first.toString(), first.contains("星河入梦") && first.contains("南枝•著") && first.contains("佩戴"));
        assertTrue(Screens.texts(grid.getChildAt(1)).contains("作者尚未设置"));

        grid.getChildAt(0).findViewById(R.id.mWearingRL).performClick();
        Screens.settle();

        assertEquals("1", Pages.last("m1/badge/wearing").params.get("isWearing"));
        assertTrue(Screens.texts(grid.getChildAt(0)).contains("卸下"));
        assertEquals("星河守望者", ((TextView) profile.findViewById(R.id.mBadgedesTv)).getText().toString());
    }

    @Test
    public void aBadgeWithoutLevelCannotBeWorn() {
        logIn();
        BadgeListActivity badges = launch(BadgeListActivity.class, new Intent(RuntimeEnvironment.getApplication(), BadgeListActivity.class));
        View second = ((GridView) badges.findViewById(R.id.mGridView)).getChildAt(1);
        second.findViewById(R.id.mWearingRL).performClick();
        Screens.settle(0);

        // Null here means the tap on the levelless cell sent no wearing request at all.
        assertEquals(null, Pages.last("m1/badge/wearing"));
        assertEquals(View.GONE, second.findViewById(R.id.mBadgeLevelImg).getVisibility());
    }
}
