/*
 * Covers the type picker of a new story. newStory reaches CreateStoryActivity from an author's
 * dashboard, and pickType opens the picker from the story's type field, taps a type and confirms.
 * The test checks the chosen type on the story and then opens the tag picker, which must show a
 * tag of the channel that type belongs to. NovelTagsActivityTest reuses both helpers.
 */
package com.aldevio.poisonnovelgirl.activity;

import static com.aldevio.poisonnovelgirl.activity.AuthorLoginActivityTest.logInAsAuthor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;

/** The type picker of a new story. */
public class NovelTypesActivityTest extends AppTest {

    /** A new story's screen, from the author's dashboard. */
    static CreateStoryActivity newStory() {
        // logInAsAuthor yields the Intent that opens the author's dashboard, which is launched
        // here.
        AuthorMainActivity main = launch(AuthorMainActivity.class, logInAsAuthor());
        main.findViewById(R.id.mCreateStoryRL).performClick();
        // The create-story row starts CreateStoryActivity, which is launched and returned.
        return launch(CreateStoryActivity.class, nextStarted());
    }

    /** Picks TYPE in the type picker the story's type opens. */
    static void pickType(CreateStoryActivity create, String type) {
        // The type field starts NovelTypesActivity, which is launched so that it can be tapped.
        create.findViewById(R.id.mTypeTv).performClick();
        NovelTypesActivity types = launch(NovelTypesActivity.class, nextStarted());
        Screens.text(types.getWindow().getDecorView(), type).performClick();
        // Confirming with the right button returns the type. settle(0) runs the pending
        // main-thread work so that the story screen shows it.
        types.findViewById(R.id._right).performClick();
        Screens.settle(0);
    }

    @Test
    public void thePickedTypeIsTheStorysAndGivesItsChannel() {
        CreateStoryActivity create = newStory();
        pickType(create, "古代言情");
        assertEquals("古代言情", ((TextView) create.findViewById(R.id.mTypeTv)).getText().toString());

        // The girls' channel: the tag picker then offers the girls' tags.
        create.findViewById(R.id.mTagTv).performClick();
        NovelTagsActivity tags = launch(NovelTagsActivity.class, nextStarted());
        // Finding 宫斗 among the picker's texts is the check here; no assertion follows.
        Screens.text(tags.getWindow().getDecorView(), "宫斗");
    }
}
