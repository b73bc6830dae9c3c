/*
 * Drives the circle post editor under Robolectric. Each test starts from a reset, logged-in app
 * with storage permission granted and a small PNG written to the cache directory, then launches
 * the editor with a plain intent. A picture is added by tapping the grid's last cell, answering
 * the ACTION_PICK request with the file's URI and settling so its upload finishes. Posting taps
 * the title bar's right button, then checks the recorded save request, the toast and that the
 * activity finishes. Cells are read only after a forced measure and layout, because a GridView has
 * no child views until it is laid out.
 */
package com.aldevio.poisonnovelgirl.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.Pages;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInBackend;

/** A new circle post, its images picked from the gallery and uploaded one by one. */
public class CircleWriteCommentActivityTest extends AppTest {

    /**
     * The editor under test, launched anew for every test by openWriter.
     */
    private CircleWriteCommentActivity write;
    /**
     * File URI that every simulated gallery pick returns, so each upload sends the same picture.
     */
    private Uri picture;

    @Before
    public void openWriter() throws Exception {
        resetAppState();
        logIn();
        // Granted before launch, so a storage permission check in the editor passes without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x30 ARGB bitmap saved as PNG; any decodable image serves as the picked file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Uri.fromFile gives a file URI that the pick result carries as its data.
        picture = Uri.fromFile(file);
        // as CircleTalkFragment opens it for a logged-in user
        write = launch(CircleWriteCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleWriteCommentActivity.class));
    }

    @Test
    public void postsTheTextWithTheUploadedPicture() {
        addPicture();
        ((EditText) write.findViewById(R.id.mAdviseEdtxt)).setText("今天读完了《星河入梦》");
        write.findViewById(R.id._right).performClick();
        // Settling runs the save request and its callback, which shows the toast and finishes the
        // activity.
        Screens.settle();

        StandInBackend.Request sent = Pages.last("m1/forum/comment/saveStoryForumComment");
        assertEquals("今天读完了《星河入梦》", sent.params.get("content"));
        // The files parameter joins the uploaded URLs, each followed by a comma, so one picture
        // yields one entry and a trailing comma.
        assertEquals("http://img.reader-app.example/forum/upload1.jpg,", sent.params.get("files"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());
    }

    @Test
    public void nineUploadedPicturesLeaveNoAddTile() {
        // Eight picks give eight pictures, and the add tile is still the last cell.
        for (int i = 0; i < 8; i++) {
            addPicture();
        }
        assertEquals(9, grid().getAdapter().getCount()); // 8 pictures and the add tile
        addPicture();
        assertEquals(9, grid().getAdapter().getCount()); // 9 pictures, no add tile

        // Once nine pictures are in, cell 8 holds the ninth picture, so a tap there must start no
        // gallery pick.
        cell(8).performClick(); // the ninth picture: no gallery
        assertNull(shadowOf(write).getNextStartedActivityForResult());
        // Nine uploads, one per pick; the tap on a picture added none.
        assertEquals(9, Pages.requests("m1/forum/upload/image").size());
    }

    @Test
    public void anEmptyTextIsNotSent() {
        // Publishing is tapped without any text entered.
        write.findViewById(R.id._right).performClick();
        Screens.settle();
        assertEquals(write.getString(R.string.comment_is_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Pages.requests("m1/forum/comment/saveStoryForumComment").size());
    }

    /** Taps the add tile (the last cell) and picks the picture in the gallery. */
    private void addPicture() {
        // getCount() - 1 is the add tile only while fewer than nine pictures are shown, so
        // addPicture works only below nine pictures; otherwise no pick intent is started and the
        // next line fails.
        cell(grid().getAdapter().getCount() - 1).performClick();
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // RESULT_OK with the picture URI as data is what the editor reads from a gallery reply.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Screens.settle();
    }

    private GridView grid() {
        return (GridView) write.findViewById(R.id.mGridView);
    }

    private View cell(int position) {
        GridView grid = grid();
        // An exact 1080x4000 size makes room for all nine cells at once, so getChildAt can reach
        // any position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        // Child indexes count from the first visible position, hence the subtraction; mAdviseRL is
        // the view inside the cell that takes the click.
        return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.mAdviseRL);
    }
}
