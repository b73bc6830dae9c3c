/*
 * Drives the signed-in user's profile editor and checks what it sends to m1/user/modifyInfo when
 * the title bar's right button is tapped. Tests type a nickname, pick an area from the province
 * and city wheels of an AlertDialog, or take a face photo. For the photo, the camera intent is
 * caught, a JPEG is written to the file its content uri names, and the result is fed back so the
 * screen uploads it. After a save the screen finishes and the app's user entity holds the new
 * values. An empty nickname is refused before any request.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.util.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * The profile editor and the check it makes before it sends. The profile goes out through
 * the screen's own AsyncHttpClient, which checks certificates: the test JVM trusts the stand-in's
 * key (surefire's argLine: javax.net.ssl.trustStore = stubs/server/standin.p12).
 */
public class ChangeUserInfoActivityTest extends AppTest {

    /** The screen as the Mine tab opens it for the signed-in user. */
    private static ChangeUserInfoActivity open() {
        logIn();
        return launch(ChangeUserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangeUserInfoActivity.class));
    }

    @Test
    public void savesTheNicknameAndTheAreaPickedFromTheProvinceList() {
        ChangeUserInfoActivity edit = open();
        EditText name = edit.findViewById(R.id.mChangeUsernameTv);
        assertEquals("林间读者", name.getText().toString());

        name.setText("雾港邮差");
        edit.findViewById(R.id.mChangeUserAreaTv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(0);
        assertEquals("北京市-东城区", ((TextView) edit.findViewById(R.id.mChangeUserAreaTv)).getText().toString());
        edit.findViewById(R.id._right).performClick();
        Screens.settle();

        Map<String, String> sent = Pages.last("m1/user/modifyInfo").params;
        assertEquals("雾港邮差", sent.get("nickName"));
        assertEquals("北京市-东城区", sent.get("area"));
        // Without a new photo the current face url is sent unchanged.
        assertEquals("http://img.reader-app.example/face/10001.png", sent.get("facePic"));
        assertTrue(edit.isFinishing());
        assertEquals("雾港邮差", MyApp.getInstance().getUserEntity().getNickName());
    }

    @Test
    public void theCityWheelOffersOnlyTheFirstProvincesCities() {
        ChangeUserInfoActivity edit = open();
        edit.findViewById(R.id.mChangeUserAreaTv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Spinning only the city wheel to its end gives 海淀区, so the city list belongs to the
        // province the first wheel still shows.
        Screens.spinToEnd(dialog.findViewById(R.id.id_city)); // the province wheel stays on 北京市
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(0);
        assertEquals("北京市-海淀区", ((TextView) edit.findViewById(R.id.mChangeUserAreaTv)).getText().toString());
        edit.findViewById(R.id._right).performClick();
        Screens.settle();
        assertEquals("北京市-海淀区", Pages.last("m1/user/modifyInfo").params.get("area"));
    }

    @Test
    public void refusesAnEmptyNickname() {
        // The name is set to a newline alone, which must be refused like an empty name.
        ChangeUserInfoActivity edit = open();
        ((EditText) edit.findViewById(R.id.mChangeUsernameTv)).setText("\n");
        edit.findViewById(R.id._right).performClick();
        Screens.settle(0);

        assertEquals(edit.getString(R.string.user_name_null), ShadowToast.getTextOfLatestToast());
        assertNull(Pages.last("m1/user/modifyInfo"));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void savesAPhotoTakenWithTheCamera() throws Exception {
        ChangeUserInfoActivity edit = open();
        // Granted before the photo dialog opens, so the camera option can go straight to the
        // capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        takePhoto(edit);
        // The url of the first upload is read from the private user_face field, so the test can
        // show the second upload replaces it.
        String first = ReflectionHelpers.getField(edit, "user_face");
        takePhoto(edit); // another photo: another picture
        // The image upload goes out as a POST.
        assertEquals("POST", Pages.last("user/upload_image_s.do").method);
        edit.findViewById(R.id._right).performClick();
        Screens.settle();

        String sent = Pages.last("m1/user/modifyInfo").params.get("facePic");
        // The saved face must be the second upload's url, not the first.
        assertTrue(sent, sent.startsWith("http://img.reader-app.example/") && !sent.equals(first));
        assertEquals(sent, MyApp.getInstance().getUserEntity().getFacePic());
    }

    /** The face photo taken with the camera and uploaded. */
    private static void takePhoto(ChangeUserInfoActivity edit) throws Exception {
        // Taps the face, picks the camera in the chooser dialog, and expects a capture intent
        // whose output uri comes from the app's FileProvider.
        edit.findViewById(R.id.mChangeUserfaceImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mSelectCameraTv).performClick();

        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.aldevio.poisonnovelgirl.fileprovider", photo.getAuthority());
        // The camera writes the photo into the file the FileProvider's uri names.
        try (OutputStream out = new FileOutputStream(new File(FileUtils.getCamoraFile(), photo.getLastPathSegment()))) {
            // A 60 by 80 bitmap saved as JPEG at quality 90 gives the screen a real image file to
            // read and upload.
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with the camera's own intent returns control to the screen, which reads the
        // photo; settle lets the upload finish.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Screens.settle();
    }
}
