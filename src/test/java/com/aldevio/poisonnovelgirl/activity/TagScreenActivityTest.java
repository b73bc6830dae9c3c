/*
 * Builds the filter rows from the seed response of m1/recommendtag/getOne and opens
 * TagScreenActivity with a start tag and channel "2". Each filter tap is checked through the last
 * m1/recommendtag/search request and the books shown. The first test covers the start tag, the
 * sort row and the status row. The second checks the result order under two sorts, and that the
 * word-count and update-time rows narrow the list.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import standin.StandInBackend;

/**
 * The filter screen (火星基地). Nothing in the app opens it; it is opened as its newIntance
 * does, with the library's filters (m1/recommendtag/getOne) and a tag to start from.
 */
public class TagScreenActivityTest extends AppTest {

    @Test
    public void opensWithItsSevenFilterRowsAndSearchesThePickedOnes() throws JSONException {
        // Parses the same seed JSON that the screen's rows come from, so row names and ids are
        // read from it rather than written out here.
        TypeNEntity filters = new Gson().fromJson(new JSONObject(StandInBackend.seed("m1/recommendtag/getOne"))
                .getJSONObject("data").toString(), TypeNEntity.class);
        TagScreenActivity.newIntance(Pages.caller(), "校园", filters, "2");
        TagScreenActivity screen = launch(TagScreenActivity.class, nextStarted());

        View root = screen.getWindow().getDecorView();
        assertTrue(Screens.text(root, "校园").isSelected());
        assertTrue(Screens.texts(root).contains(filters.getUpdateTime().get(1).getName())); // the sixth row
        Map<String, String> sent = Pages.last("m1/recommendtag/search").params;
        // The start tag 校园 goes out as id 16, and the channel is sent as it was passed to
        // newIntance.
        assertEquals("16", sent.get("tag"));
        assertEquals("2", sent.get("channel"));

        Screens.text(root, filters.getSortList().get(1).getName()).performClick();
        Screens.settle();
        // The expected sort id is taken from the seed entry whose name was tapped.
        assertEquals(filters.getSortList().get(1).getId(), Pages.last("m1/recommendtag/search").params.get("sort"));

        // The status row: 连载 leaves out the finished 校园 book.
        assertTrue(Screens.texts(root).contains("她的第七个夏天"));
        Screens.text(root, filters.getOverList().get(1).getName()).performClick();
        Screens.settle();
        // The status choice goes out as updateState 1.
        assertEquals("1", Pages.last("m1/recommendtag/search").params.get("updateState"));
        assertFalse(Screens.texts(root).contains("她的第七个夏天"));
    }

    @Test
    public void theSortRowOrdersAndTheWordAndTimeRowsKeepTheirRanges() throws JSONException {
        TypeNEntity filters = new Gson().fromJson(new JSONObject(StandInBackend.seed("m1/recommendtag/getOne"))
                .getJSONObject("data").toString(), TypeNEntity.class);
        TagScreenActivity.newIntance(Pages.caller(), "全部", filters, "2");
        View root = launch(TagScreenActivity.class, nextStarted()).getWindow().getDecorView();

        // 人气 first: 长安月下 (1,520,300) above 星河入梦 (986,500); 字数: 凤栖梧桐 (490,000 words) above 星河入梦 (380,000).
        List<String> texts = Screens.texts(root);
        assertTrue(texts.toString(), texts.contains("星河入梦") && texts.indexOf("长安月下") < texts.indexOf("星河入梦"));
        Screens.text(root, "字数").performClick();
        Screens.settle();
        texts = Screens.texts(root);
        assertTrue(texts.toString(), texts.contains("星河入梦") && texts.indexOf("凤栖梧桐") < texts.indexOf("星河入梦"));

        // 30万以下 keeps 她的第七个夏天 but drops 星河入梦, which has 380,000 words, and 雾城来信.
        Screens.text(root, "30万以下").performClick();
        Screens.settle();
        texts = Screens.texts(root);
        assertTrue(texts.toString(), texts.contains("她的第七个夏天") && !texts.contains("星河入梦") && !texts.contains("雾城来信"));

        // No seed's latest chapter is of the last three days.
        Screens.text(root, "三日内").performClick();
        Screens.settle();
        assertFalse(Screens.texts(root).contains("她的第七个夏天"));
    }
}
