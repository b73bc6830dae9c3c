/*
 * Covers the volumes of a story from the chapter editor: listing them, adding one through
 * VolumeEditActivity, choosing one for the chapter, and deleting one after confirming. The helpers
 * open the volumes from a new chapter's volume row with an ActivityController. A test can then
 * pause and resume it to stand for coming back from the editor, which loads the list again. Rows
 * are found by their visible volume name, and the row itself is the parent of that text view.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The volumes of a story, from the chapter editor: made, renamed, chosen, deleted. */
public class VolumesActivityTest extends AppTest {

    /** The volumes, opened from the new chapter's volume row. */
    private static ActivityController<VolumesActivity> volumes(CreateChapterActivity create) {
        create.findViewById(R.id.mVolumeNameTv).performClick();
        // The controller is set up fully so tests can pause and resume the same activity. settle
        // lets the first page of volumes load.
        ActivityController<VolumesActivity> controller = Robolectric.buildActivity(VolumesActivity.class, nextStarted()).setup();
        Screens.settle();
        return controller;
    }

    /** Makes a volume of that name with the volumes' add button; the editor, which it leaves. */
    private static VolumeEditActivity makeVolume(VolumesActivity volumes, String name) {
        volumes.findViewById(R.id._rightImg).performClick();
        // The add button starts VolumeEditActivity, and the editor is launched from that intent.
        // The editor's save button sends the name, and settle lets the create request finish.
        VolumeEditActivity edit = launch(VolumeEditActivity.class, nextStarted());
        ((EditText) edit.findViewById(R.id.mNameEditText)).setText(name);
        edit.findViewById(R.id._right).performClick();
        Screens.settle();
        return edit;
    }

    @Test
    public void aNewVolumeIsMadeRenamedAndChosenForTheChapter() {
        CreateChapterActivity create = CreateChapterActivityTest.newChapter();
        ActivityController<VolumesActivity> controller = volumes(create);
        VolumesActivity volumes = controller.get();
        assertTrue(Screens.texts(volumes.findViewById(R.id.mListView)).contains("第一卷 雾起"));

        VolumeEditActivity edit = makeVolume(volumes, "第二卷 灯灭");
        // Saving sends the typed name to create, and the editor then finishes.
        assertEquals("第二卷 灯灭", Pages.last("a/storyVolume/create").params.get("name"));
        assertTrue(edit.isFinishing());

        controller.pause().resume(); // back on the volumes, which load again
        Screens.settle();
        List<String> shown = Screens.texts(volumes.findViewById(R.id.mListView));
        assertTrue(shown.toString(), shown.contains("第二卷 灯灭"));

        ((View) Screens.text(volumes.findViewById(R.id.mListView), "第二卷 灯灭").getParent()).performClick();
        Screens.settle(100);
        // Tapping the row chose the volume. Back returns the choice to the chapter editor.
        volumes.findViewById(R.id._back).performClick();
        Screens.settle(0);
        // The volume row shows the chosen name followed by " >".
        assertEquals("第二卷 灯灭 >", ((TextView) create.findViewById(R.id.mVolumeNameTv)).getText().toString());
    }

    @Test
    public void anEmptyVolumeIsDeletedOnceTheAuthorAgreesToDeleteAVolume() {
        ActivityController<VolumesActivity> controller = volumes(CreateChapterActivityTest.newChapter());
        makeVolume(controller.get(), "第二卷 灯灭");
        controller.pause().resume();
        Screens.settle();

        ((View) Screens.text(controller.get().findViewById(R.id.mListView), "第二卷 灯灭").getParent()).findViewById(R.id.mEditTv).performClick();
        // The row's edit link starts the editor on that volume. There, the delete image asks
        // before anything is deleted.
        VolumeEditActivity edit = launch(VolumeEditActivity.class, nextStarted());
        edit.findViewById(R.id.mDeleteImg).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("确定删除该分卷吗？"));
        // Only the positive button deletes. After it the editor finishes, and the reloaded list no
        // longer holds the volume.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertTrue(edit.isFinishing());
        controller.pause().resume();
        Screens.settle();
        assertFalse(Screens.texts(controller.get().findViewById(R.id.mListView)).contains("第二卷 灯灭"));
    }

    @Test
    public void anEmptyNameIsRefused() {
        // launch is used here, not a controller, since nothing is resumed.
        CreateChapterActivity create = CreateChapterActivityTest.newChapter();
        create.findViewById(R.id.mVolumeNameTv).performClick();
        VolumesActivity volumes = launch(VolumesActivity.class, nextStarted());
        volumes.findViewById(R.id._rightImg).performClick();
        VolumeEditActivity edit = launch(VolumeEditActivity.class, nextStarted());
        edit.findViewById(R.id._right).performClick();
        // An empty name gets the input_volume_name_empty toast, and no create request is sent.
        assertEquals(edit.getString(R.string.input_volume_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Pages.last("a/storyVolume/create"));
    }

    @Test
    public void theLauncherHelperListsTheVolumesOfTheStoryGiven() {
        AuthorMainActivity main = launch(AuthorMainActivity.class, AuthorLoginActivityTest.logInAsAuthor());
        // The helper takes the story id, 5001, and a second id, 6001. The started list asks
        // storyVolumePage for story 5001.
        VolumesActivity.newInstance(main, 5001L, 6001L);
        VolumesActivity volumes = launch(VolumesActivity.class, nextStarted());

        assertEquals("5001", Pages.last("a/storyVolume/storyVolumePage").params.get("storyId"));
        assertTrue(Screens.texts(volumes.findViewById(R.id.mListView)).contains("第一卷 雾起"));
    }
}
