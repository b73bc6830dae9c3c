/*
 * Opens the newest-updates list through its newInstance on a tall screen so every row is laid out.
 * It checks the heading, the order of two titles and a row's author and type line. It then taps a
 * row and checks that the book's details are opened with that book's id.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** The newest updates. Nothing in the app opens this screen; it is opened as its newInstance does. */
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that a list shows all its rows
public class NewUpdateListActivityTest extends AppTest {

    @Test
    public void showsTheNewestUpdatesAndOpensABook() {
        // The two string arguments are passed as given: an empty one and "1".
        NewUpdateListActivity.newInstance(Pages.caller(), "", "1");
        NewUpdateListActivity list = launch(NewUpdateListActivity.class, nextStarted());
        Screens.settle();
        View root = list.getWindow().getDecorView();
        List<String> shown = Screens.texts(root);
        assertTrue(shown.toString(), shown.contains("最新更新"));
        // indexOf gives each title's position in the texts read top to bottom, so this requires
        // 山海小食堂's row above 星河入梦's.
        assertTrue(shown.indexOf("山海小食堂") < shown.indexOf("星河入梦"));
        assertTrue(shown.contains("青梧  |  幻想言情"));

        ((View) Screens.text(root, "星河入梦").getParent()).performClick();
        // The click went to the title's parent row. The Intent it started names
        // NovelDetailsActivity and carries the book id "1001" as the "id" extra.
        Intent details = nextStarted();
        assertEquals(NovelDetailsActivity.class.getName(), Pages.screen(details));
        assertEquals("1001", details.getStringExtra("id"));
    }
}
