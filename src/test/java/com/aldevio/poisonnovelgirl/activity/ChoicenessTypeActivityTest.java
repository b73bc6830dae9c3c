/*
 * Opens the 现代言情 page of channel 2, settles it, and checks the request sent to
 * m1/recommend/relationNew and the order of its sections. The filter entity is parsed with Gson
 * once and passed as both the male and the female extra. The TOP10 test finds the title's row and
 * reads the four rows after it by child index.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInBackend;

/**
 * A channel type's page. Nothing in the app opens it: it is opened as its newInstance
 * does, with the library's filters (m1/recommendtag/getOne) as both channels' entities.
 */
@Config(qualifiers = "h3000dp") // room for every section
public class ChoicenessTypeActivityTest extends AppTest {

    /** The page of 现代言情 in channel 2, settled. */
    private static ChoicenessTypeActivity open() throws Exception {
        // Only the data object of the seeded reply is converted to a TypeNEntity, the type the
        // screen's extras carry.
        TypeNEntity filters = new Gson().fromJson(new JSONObject(StandInBackend.seed("m1/recommendtag/getOne"))
                .getJSONObject("data").toString(), TypeNEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoicenessTypeActivity.class);
        intent.putExtra("type", "现代言情");
        intent.putExtra("channel", "2");
        intent.putExtra("typeNMaleEntity", filters);
        intent.putExtra("typeNFemaleEntity", filters);
        ChoicenessTypeActivity page = launch(ChoicenessTypeActivity.class, intent);
        Screens.settle(2000);
        return page;
    }

    @Test
    public void showsTheSectionsOfTheTypeAndOpensABook() throws Exception {
        ChoicenessTypeActivity page = open();
        assertEquals("现代言情", Pages.last("m1/recommend/relationNew").params.get("type"));
        RecyclerView list = page.findViewById(R.id.recyclerview);
        List<String> shown = Screens.texts(list);
        assertTrue(shown.toString(), shown.indexOf("编辑推荐") < shown.indexOf("星河入梦")
                && shown.indexOf("星河入梦") < shown.indexOf("新书排行榜"));
        ChoicenessIpActivityTest.item(list, "星河入梦").performClick();
        Intent details = nextStarted();
        assertEquals(NovelDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void theWeeklyTopTenShowsEachBookOnceInRankOrder() throws Exception {
        RecyclerView list = open().findViewById(R.id.recyclerview);
        // indexOfChild turns the title item into a position among the laid-out rows, so the rows
        // after it are the ranked books.
        int title = list.indexOfChild(ChoicenessIpActivityTest.item(list, "本周人气TOP10"));
        List<String> rows = new ArrayList<>(); // the place and name of each row under the title
        // Rows title+1 to title+4, four in all. Rank 1 has an empty number text, so its entry
        // begins with the joining space.
        for (int i = title + 1; i <= title + 4; i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.mRankTv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.mHotListItemNameTv)).getText());
        }
        // the first, large row carries no number
        assertEquals(Arrays.asList(" 长安月下", "2 星河入梦", "3 云端的星星", "4 她的第七个夏天"), rows);
    }
}
