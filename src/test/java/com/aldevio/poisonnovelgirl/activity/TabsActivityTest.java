/*
 * Drives the tabs screen after a login: tabs() opens it through newInstance, and names() turns a
 * JSON array of tag objects into their names. One test ticks a tag and a type, saves, and reads
 * the channel, type and tag lists both from the m1/recommendtag/save request and from the user's
 * grids. The other unticks the only channel and expects a toast and no save request.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's own tabs (channels, types, tags) of the library. Nothing in the app opens
 * this screen; it is opened as its newInstance does.
 */
public class TabsActivityTest extends AppTest {

    private static TabsActivity tabs() {
        TabsActivity.newInstance(Pages.caller());
        return launch(TabsActivity.class, nextStarted());
    }

    /**
     * Keeps the array's order, so the comparisons below also check the order in which tags were
     * sent. It throws JSONException if the text is not an array or an element has no name.
     */
    private static List<String> names(String json) throws JSONException {
        List<String> names = new ArrayList<>();
        JSONArray tags = new JSONArray(json);
        for (int i = 0; i < tags.length(); i++) {
            names.add(tags.getJSONObject(i).getString("name"));
        }
        return names;
    }

    @Test
    public void theTabsTickedAreSavedAndShownAsTheUsers() throws JSONException {
        logIn();
        TabsActivity tabs = tabs();
        View all = tabs.findViewById(R.id.allTabGridView);
        assertTrue(all.isShown());
        // Each tap toggles its tile: 宫斗 joins the tags, giving [甜宠, 宫斗], while the tap on 古代言情
        // removes it, leaving [现代言情] as the types.
        Screens.text(all, "宫斗").performClick();
        Screens.text(tabs.findViewById(R.id.allClassifyGridView), "古代言情").performClick();
        tabs.findViewById(R.id.tv_edit).performClick();
        Screens.settle();

        Map<String, String> sent = Pages.last("m1/recommendtag/save").params;
        assertEquals("[女生]", names(sent.get("channel")).toString());
        assertEquals("[现代言情]", names(sent.get("type")).toString());
        assertEquals("[甜宠, 宫斗]", names(sent.get("tag")).toString());
        assertFalse(all.isShown());
        List<String> mine = Screens.texts(tabs.findViewById(R.id.mTabGridView));
        assertEquals("[甜宠, 宫斗]", mine.toString());
        assertEquals("[现代言情]", Screens.texts(tabs.findViewById(R.id.mClassifyGridView)).toString());
    }

    @Test
    public void theTabsKeepAChannel() {
        logIn();
        TabsActivity tabs = tabs();
        // 女生 is the only channel ticked, so this tap would leave none, and the save is refused
        // before any request is made.
        Screens.text(tabs.findViewById(R.id.allChannelGridView), "女生").performClick();
        tabs.findViewById(R.id.tv_edit).performClick();
        Screens.settle();
        assertEquals(tabs.getString(R.string.channel_notnull), ShadowToast.getTextOfLatestToast());
        assertNull(Pages.last("m1/recommendtag/save"));
    }
}
