/*
 * Opens the editors' recommendation list and checks that a book row shows its editor's comment.
 * Clicking the comment text alone must start nothing, while clicking its row must open the details
 * of book 1006. Clicking the container around the editor's avatar must open the editor's reader
 * page.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** The editors' recommendations: each book with its editor's comment. */
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that a list shows all its rows
public class SmallCompileActivityTest extends AppTest {

    @Test
    public void showsTheRecommendationsAndOpensABookOrItsEditor() {
        // The list loads after the screen is created, which is why settle runs before the texts
        // are read.
        SmallCompileActivity.newInstance(Pages.caller(), "小编推荐", "");
        SmallCompileActivity list = launch(SmallCompileActivity.class, nextStarted());
        Screens.settle();
        View root = list.getWindow().getDecorView();
        List<String> shown = Screens.texts(root);
        assertTrue(shown.toString(), shown.contains("编辑点评：一封旧信牵出十年前的谜案，越看越上头。"));
        assertTrue(shown.contains("雾城来信"));

        Screens.text(root, "编辑点评：一封旧信牵出十年前的谜案，越看越上头。").performClick(); // not the row
        // The comment text has no click action of its own; only its parent row has one.
        assertEquals(null, nextStarted());
        ((View) Screens.text(root, "编辑点评：一封旧信牵出十年前的谜案，越看越上头。").getParent()).performClick();
        Intent details = nextStarted();
        assertEquals(NovelDetailsActivity.class.getName(), Pages.screen(details));
        assertEquals("1006", details.getStringExtra("id"));

        ((View) root.findViewById(R.id.mCommentUserfaceImg).getParent()).performClick();
        // Clicking the avatar's parent opens the page of the editor whose user id is 9001 in the
        // list data.
        Intent editor = nextStarted();
        assertEquals(ReaderPersonActivity.class.getName(), Pages.screen(editor));
        assertEquals("9001", editor.getStringExtra("userId"));
    }
}
