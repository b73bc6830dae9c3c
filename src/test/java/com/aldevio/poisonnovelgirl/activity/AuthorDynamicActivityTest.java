/*
 * Opens the author news screen with an authorId extra and reads the list's visible texts in order.
 * Each news item yields two texts, its text and then its time. Items therefore sit at the even
 * indices and their times at the odd ones.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The news of an author. Nothing in the app opens it: it is opened as its newInstance does. */
public class AuthorDynamicActivityTest extends AppTest {

    @Test
    public void listsTheAuthorsNewsNewestFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorDynamicActivity.class);
        intent.putExtra("authorId", "501");
        AuthorDynamicActivity news = launch(AuthorDynamicActivity.class, intent);

        // Screens.texts drops hidden and empty views, so the indices below count only texts that
        // show.
        List<String> shown = Screens.texts(news.findViewById(R.id.mListView));
        // each piece of news is its text, then its time
        assertEquals(Arrays.asList("《星河入梦》更新了第126章 星光落在你眼里", "《时光邮局》获得了本周推荐位",
                "《星河入梦》更新了第125章 流星雨前夜"), Arrays.asList(shown.get(0), shown.get(2), shown.get(4)));
        // Only the start of the first time is checked, so its exact day and hour do not matter.
        assertTrue(shown.get(1), shown.get(1).startsWith("2024-05-"));
    }
}
