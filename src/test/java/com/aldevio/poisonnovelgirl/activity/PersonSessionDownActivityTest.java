/*
 * Tests the screen that submits an e-mail address for personal data, opened through its
 * newInstance helper from Pages.caller(). The address is sent only after the positive button of a
 * confirmation dialog is tapped. An empty or malformed address is refused with a toast, and no
 * dialog appears.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal data sent to an e-mail address (nothing in the app opens this screen). */
public class PersonSessionDownActivityTest extends AppTest {

    private static PersonSessionDownActivity screen() {
        // newInstance starts the screen, and that started intent is then launched.
        PersonSessionDownActivity.newInstance(Pages.caller());
        return launch(PersonSessionDownActivity.class, nextStarted());
    }

    @Test
    public void sendsTheAddressOnceConfirmed() {
        logIn();
        PersonSessionDownActivity down = screen();
        ((EditText) down.findViewById(R.id.mYouxiangTvEdtxt)).setText("reader@mail.example.com");
        down.findViewById(R.id.btnPersonOk).performClick();
        // Tapping OK only opens the confirmation; no request has gone out yet.
        assertNull(Pages.last("m1/user/saveUserDownloadEmail"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // The confirmed request carries the typed address, and a toast reports success.
        assertEquals("reader@mail.example.com", Pages.last("m1/user/saveUserDownloadEmail").params.get("email"));
        assertEquals("提交成功，请耐心等待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAnEmptyOrMalformedAddress() {
        // No logIn is done here, because the address checks below answer with toasts before any
        // request is made.
        PersonSessionDownActivity down = screen();
        down.findViewById(R.id.btnPersonOk).performClick();
        assertEquals("请输入电子邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) down.findViewById(R.id.mYouxiangTvEdtxt)).setText("reader@mail");
        // An address such as reader@mail gets a different toast from an empty one, and neither of
        // them opens the dialog.
        down.findViewById(R.id.btnPersonOk).performClick();
        assertEquals("输入的邮箱有误", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theBackImageClosesTheScreen() {
        PersonSessionDownActivity down = screen();
        // The back image finishes the screen.
        down.findViewById(R.id.mBackImg).performClick();
        assertTrue(down.isFinishing());
    }
}
