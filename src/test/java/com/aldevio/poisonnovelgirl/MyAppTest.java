/*
 * Feeds MyApp the JSON replies of the backend's guest-registration, login and account requests,
 * then checks the state MyApp derives from them. reply fetches each reply over a plain
 * HttpURLConnection, so the test calls MyApp.setAppUser and setUserAccount directly, with no
 * screen involved. The single test runs its steps in order: a guest first, then the seeded user
 * logging in, then that user's account.
 */
package com.aldevio.poisonnovelgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.state.BindState;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The user, account and login state that MyApp keeps from the replies of the stand-in. */
public class MyAppTest extends AppTest {

    /** The stand-in's reply to a request, as the app receives it (form body for a POST). */
    private static JSONObject reply(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A null form makes a GET. Any form turns the request into a POST, because setDoOutput
        // switches HttpURLConnection from GET to POST.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is decoded as UTF-8, so the non-ASCII nicknames compare equal to the
            // literals below.
            in.transferTo(body);
            return new JSONObject(body.toString(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void guestReplyMakesATouristAndLoginReplyABoundUserWithTheirOwnShelf() throws Exception {
        // Runs first because LocalitionState and DBManager keep statics from earlier tests, and
        // the assertions below read them.
        resetAppState();
        MyApp app = MyApp.getInstance();

        // A guest reply must set the state to TouristState. It must also record the guest's id
        // both as the local id and under TOURIST_ID in the preferences.
        app.setAppUser(reply("http://api2.m.reading.example/m1/user/register/guest", "os=android"));
        String guestId = app.getUserEntity().getUserId();
        assertTrue(LocalitionState.getInstance().getmState() instanceof TouristState);
        assertEquals(guestId, app.getLocalId());
        assertEquals(guestId, SharedPreferencesUtils.getParam(app, "TOURIST_ID", ""));
        // the guest's shelf table exists (a missing table would throw here)
        assertTrue(DBManager.getInstance(app).queryAll(StoryVoEntity.class, guestId, "timestamp").isEmpty());

        // Logging in after the guest switches the state to BindState and the local id to the
        // user's id. A shelf table for that id exists as well, separate from the guest's table.
        app.setAppUser(reply("http://api2.m.reader.example/m1/user/login", "name=" + PHONE + "&password=" + PASSWORD));
        assertTrue(LocalitionState.getInstance().getmState() instanceof BindState);
        assertEquals("10001", app.getLocalId());
        assertEquals("林间读者", app.getUserEntity().getNickName());
        assertEquals(PHONE, app.getUserEntity().getMobilephone());
        assertTrue(DBManager.getInstance(app).queryAll(StoryVoEntity.class, "10001", "timestamp").isEmpty());

        // The account is fetched for the id the login gave. Gold and voucher are read as Long, the
        // two ticket counts as int.
        app.setUserAccount(reply("http://api2.m.reading.example/m1/account/get?userId=10001", null));
        assertEquals(Long.valueOf(300), app.getUserAccount().getGold());
        assertEquals(Long.valueOf(120), app.getUserAccount().getVoucher());
        assertEquals(3, app.getUserAccount().getRecommendTicket());
        assertEquals(2, app.getUserAccount().getMonthTicket());
    }
}
