/*
 * Runs the WiFi book transfer end to end. With a faked WiFi address, the test opens the shelf and
 * then the panel from the shelf's menu popup. It posts files to the local HTTP server over a real
 * socket and waits for the panel's status text to report the result. Finally it reads the book
 * from the shelf list. upload plays the browser's part by sending a hand-written multipart body
 * and returning the server's reply page.
 */
package com.aldevio.poisonnovelgirl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.Screens;
import com.aldevio.poisonnovelgirl.activity.MainActivity;
import com.aldevio.poisonnovelgirl.adapter.BookShelfAdapter;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.WifiSendBookUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** WiFi传书: the shelf menu's panel runs a small server that takes a TXT onto the shelf. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WiFiSendBookPanalTest extends AppTest {

    @Before
    public void signedIn() {
        resetAppState();
        logIn();
    }

    /** A browser's upload of the file NAME with TEXT, as the panel's page posts it. */
    private static String upload(String name, String text) throws IOException {
        // The request goes to the loopback address on WifiSendBookUtils.PORT, not to the address
        // the panel shows.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + WifiSendBookUtils.PORT + "/").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = post.getOutputStream()) {
            // The body is the boundary line, the part header carrying the file name, a blank line,
            // the content, and then the closing boundary ending in "--". The boundary has to match
            // the "XyZ" declared in the Content-Type header.
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                    + "Content-Type: text/plain\r\n\r\n" + text + "\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the reply finishes the request. When nothing is listening, connecting throws
        // IOException, and the last step relies on that.
        try (InputStream in = post.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aTxtSentFromAComputerLandsOnTheShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        SharedPreferencesUtils.setParam(app, "BOOK_SHELF_MODE", 0); // the list, which shows the import date
        MainActivity main = startApp();
        main.findViewById(R.id.mMainBookShelfTv).performClick();
        // Settling lets the switch to the shelf finish before its menu button is clicked.
        Screens.settle();

        main.findViewById(R.id._right).performClick();
        // Clicking the menu opens a popup. Its WiFi item opens the panel, which becomes the latest
        // popup window.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mBookShelfWifiSendBookTv).performClick();
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        TextView address = panel.getContentView().findViewById(R.id.ipTv);
        assertEquals("在电脑浏览器中打开 http://192.168.1.23:8080", address.getText().toString());

        // Only a .txt is taken: the page's accept=".txt" filters only in a browser.
        assertTrue(upload("封面.jpg", "\u00ff\u00d8").contains("上传失败"));

        // The two "第N章" headings are what the chapter count of 2 further down is checked against.
        String reply = upload("我的小说.txt", "第一章 开始\n春天来了。\n第二章 结束\n夏天也来了。\n");
        assertTrue(reply, reply.contains("上传成功"));
        TextView state = panel.getContentView().findViewById(R.id.sendFlag);
        // The status text is polled, 20 times at 200 ms, for up to about 4 s until it reports
        // completion.
        for (int i = 0; i < 20 && !state.getText().toString().contains("传输完成"); i++) {
            Screens.settle(200);
        }
        assertEquals("《我的小说》传输完成！", state.getText().toString());
        RecyclerView shelf = main.findViewById(R.id.mBookShelfRellv);
        StoryVoEntity book = ((BookShelfAdapter) shelf.getAdapter()).getList().get(0);
        assertEquals("我的小说", book.getName());
        assertEquals(2, book.getIsPerfect());
        assertEquals(2, book.getChapterCount());
        assertTrue(Screens.texts(shelf).contains("今天导入"));

        // Once the panel is dismissed, any later upload has to fail with an IOException.
        panel.dismiss();
        try {
            upload("再一本.txt", "第一章\n");
            throw new AssertionError("the server still runs");
        } catch (IOException stopped) {
            // closed with the panel: refused, or closed unanswered
        }
    }
}
