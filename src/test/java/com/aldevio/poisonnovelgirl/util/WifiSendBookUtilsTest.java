/*
 * Runs the WiFi send-book server on its real port and talks to it over HTTP on 127.0.0.1. request
 * sends a GET or a multipart POST, form builds the POST body byte by byte, and the listener writes
 * start, error and stop events into a shared list. waitFor polls that list and idles the main
 * looper between sleeps, because the test only sees the events after such idling. The finally
 * block stops the server so the port is freed even when an assertion fails.
 */
package com.aldevio.poisonnovelgirl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A browser on the same network sends a TXT book to the phone's WiFi send-book server. */
@RunWith(RobolectricTestRunner.class)
public class WifiSendBookUtilsTest {

    /**
     * Must match both the boundary in the Content-Type header set by request and every delimiter
     * written by form.
     */
    private static final String BOUNDARY = "----WebKitFormBoundaryu1Xq";

    private static String request(String method, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + WifiSendBookUtils.PORT + "/").openConnection();
        // With a body, the method and the multipart header are set; without one, the connection
        // stays a default GET.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            // The whole page is read and decoded as UTF-8 so the test can search it for the form
            // or the result text.
            in.transferTo(page);
            return page.toString(StandardCharsets.UTF_8);
        }
    }

    /** A form as a browser posts it: a text field, then the file part (the name sent as UTF-8). */
    private static byte[] form(String fileName, byte[] content) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A text field comes first, so the server has to skip a part that is not a file to find
        // the upload.
        body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\n书\r\n")
                .getBytes(StandardCharsets.UTF_8));
        if (fileName != null) {
            // The filename is written as raw UTF-8 inside the quotes, not percent-encoded.
            body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + fileName + "\"\r\nContent-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // The content is written unchanged, so the GBK bytes reach the server exactly as
            // given.
            body.write(content);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing delimiter ends with two dashes; when fileName is null, only the note field
        // comes before it.
        body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    private static void waitFor(List<Object> events, int count) throws InterruptedException {
        // Polls at most 100 times at 20 ms each, about two seconds, and returns quietly on
        // timeout, so a missing event shows up in the asserts that follow.
        for (int i = 0; i < 100 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void uploadedTxtBecomesALocalBookAndAFormWithoutFileFails() throws Exception {
        final List<Object> events = new ArrayList<>();
        WifiSendBookUtils server = new WifiSendBookUtils(MyApp.getInstance());
        server.setListener(new WifiSendBookUtils.WifiSendBookListener() {
            @Override
            public void onSendStart() {
                events.add("start");
            }

            @Override
            public void onSendError() {
                events.add("error");
            }

            @Override
            public void onSendStop(StoryVoEntity story) {
                events.add(story);
            }
        });
        server.startServer();
        try {
            assertTrue(request("GET", null).contains("enctype=\"multipart/form-data\""));

            byte[] text = "第一章 开始\r\n你好。\r\n".getBytes("GBK");
            // The filename carries a Windows folder path; the story name keeps only 我的书, without
            // the folders or ".txt".
            assertTrue(request("POST", form("D:\\书\\我的书.txt", text)).contains("上传成功"));
            // Two events are expected: start, then stop carrying the new story.
            waitFor(events, 2);
            assertEquals("start", events.get(0));
            StoryVoEntity story = (StoryVoEntity) events.get(1);
            assertEquals("我的书", story.getName());
            assertEquals(2, story.getIsPerfect());
            // saved as it came, where WiFiSendBookPanal opens it
            File saved = FileUtils.getNovelChapterTxt(story.getName() + story.getId(), story.getName());
            // The saved bytes must equal the sent ones, so the file is stored without being
            // re-encoded.
            assertArrayEquals(text, Files.readAllBytes(saved.toPath()));

            events.clear();
            // A form with no file part gets the failure page, and the listener sees start and then
            // error.
            assertTrue(request("POST", form(null, null)).contains("上传失败"));
            waitFor(events, 2);
            assertEquals(List.of("start", "error"), events);
        } finally {
            server.stopServer();
        }
    }
}
