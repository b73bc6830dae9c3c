/*
 * Opens the finished-book list with filters parsed from the seeded library response. It checks the
 * model, type and tag of the list request and which titles appear. It then picks another tag and
 * checks that the list is fetched again with that tag's id. Finally it opens the screen once more
 * with model 1 and checks that a different set of books is shown.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import standin.StandInBackend;

/**
 * The finished books by filter. Nothing in the app opens this screen; it is opened as its
 * newIntance does, with the library's filters (m1/recommendtag/getOne) its callers would pass.
 */
public class NewAndEndBookActivityTest extends AppTest {

    @Test
    public void listsTheFinishedBooksOfTheFiltersPicked() throws JSONException {
        // Only the data object of the seeded response is handed to Gson. Its tags and types become
        // the screen's filter rows, just as the library screen would pass them.
        TypeNEntity filters = new Gson().fromJson(new JSONObject(StandInBackend.seed("m1/recommendtag/getOne"))
                .getJSONObject("data").toString(), TypeNEntity.class);
        // The last argument, 2, is what reaches the request as "model". The null arguments are
        // passed exactly as a caller without them would pass them.
        NewAndEndBookActivity.newIntance(Pages.caller(), null, filters, null, 2);
        NewAndEndBookActivity books = launch(NewAndEndBookActivity.class, nextStarted());

        // Pages.last returns the most recent request to this path, so it reflects the filters in
        // force at this point.
        StandInBackend.Request sent = Pages.last("m1/story/listpageNew");
        assertEquals("2", sent.params.get("model"));
        assertEquals("0", sent.params.get("type")); // 全部, the first type
        assertEquals("10", sent.params.get("tag")); // 全部, the first tag
        View root = books.getWindow().getDecorView();
        List<String> shown = Screens.texts(root);
        assertTrue(shown.toString(), shown.contains("云端的星星"));
        assertFalse(shown.contains("星河入梦")); // not finished

        // Clicking a tag row refetches the list. The new request carries that tag's id, 16 here,
        // while model and type stay as they were.
        Screens.text(root, "校园").performClick();
        Screens.settle();
        assertEquals("16", Pages.last("m1/story/listpageNew").params.get("tag"));
        shown = Screens.texts(root);
        assertTrue(shown.toString(), shown.contains("她的第七个夏天"));
        assertFalse(shown.contains("云端的星星"));

        // A second, separate screen with model 1. Its texts must include the book the finished
        // list excluded and leave out the one it showed.
        NewAndEndBookActivity.newIntance(Pages.caller(), null, filters, null, 1); // 新书
        shown = Screens.texts(launch(NewAndEndBookActivity.class, nextStarted()).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("星河入梦") && !shown.contains("云端的星星"));
    }
}
