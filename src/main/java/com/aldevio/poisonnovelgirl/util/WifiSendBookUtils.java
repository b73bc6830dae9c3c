/*
 * Runs a minimal HTTP server that lets a browser upload a TXT book to the phone. startServer binds
 * the port and starts one worker thread that serves one connection at a time. handle reads the
 * request head byte by byte and answers anything but a POST with the upload form; for a POST it
 * reads exactly Content-Length bytes, cuts the file out of the multipart body and writes it
 * through saveBook. The listener hears of each upload through the main-thread Handler: first
 * start, then either error or stop with the new story.
 */
package com.aldevio.poisonnovelgirl.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aldevio.poisonnovelgirl.model.StoryVoEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

/**
 * WiFi传书：a small HTTP server on the phone. A browser on the same network opens
 * http://&lt;phone ip&gt;:PORT, gets an upload page, and posts a TXT file (multipart/form-data).
 * The file is saved as FileUtils.getNovelChapterTxt(name + id, name), where name is the file name
 * without ".txt" and id the current time, and the listener gets the new local book (isPerfect 2)
 * to split and put on the shelf. Every listener call is made on the main thread.
 */
public class WifiSendBookUtils {
    /**
     * 传书端口
     */
    public static final int PORT = 8080;

    /**
     * The form posts back to "/" with one file field, so the upload reaches this same server as a
     * POST.
     */
    private static final String UPLOAD_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>WiFi传书</title></head><body>"
            + "<h3>WiFi传书</h3><p>请选择TXT格式的小说上传到手机书架</p>"
            + "<form method=\"post\" action=\"/\" enctype=\"multipart/form-data\">"
            + "<input type=\"file\" name=\"file\" accept=\".txt\"> <input type=\"submit\" value=\"上传\">"
            + "</form></body></html>";
    private static final String SUCCESS_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>WiFi传书</title></head>"
            + "<body><p>上传成功！</p><p><a href=\"/\">继续上传</a></p></body></html>";
    private static final String FAIL_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>WiFi传书</title></head>"
            + "<body><p>上传失败，请选择TXT文件重新上传</p><p><a href=\"/\">返回</a></p></body></html>";

    /**
     * Bound to the main looper, so the post helpers run listener calls on the UI thread whatever
     * thread handle runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read without a null check when each posted call runs, so it must be set before startServer.
     */
    private WifiSendBookListener listener;
    private ServerSocket serverSocket;

    public interface WifiSendBookListener {
        /** 开始接收 */
        void onSendStart();

        /** 接收失败 */
        void onSendError();

        /** 接收完成，story为新的本地小说 */
        void onSendStop(StoryVoEntity story);
    }

    public WifiSendBookUtils(Context context) {
    }

    public void setListener(WifiSendBookListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the port and answers requests one after another on a worker thread until stopServer.
     */
    public void startServer() {
        try {
            // Binds on all of the device's interfaces; if the port is taken or cannot be opened,
            // the listener gets onSendError and no thread starts.
            serverSocket = new ServerSocket(PORT);
        } catch (IOException e) {
            e.printStackTrace();
            postError();
            return;
        }
        // The thread keeps its own reference because stopServer sets the field to null while the
        // loop still checks this socket.
        final ServerSocket server = serverSocket;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket socket = server.accept();
                        try {
                            // A connection that accept() still returns while stopServer closes
                            // the socket is not served.
                            if (!server.isClosed()) {
                                handle(socket);
                            }
                        } finally {
                            // Closed after every request, matching the Connection: close header
                            // sent in respond.
                            socket.close();
                        }
                    } catch (IOException e) {
                        // stopServer closes the socket, which ends accept() here.
                        if (!server.isClosed()) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public void stopServer() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        // 请求行和请求头
        String head = new String(readHead(in), "ISO-8859-1");
        String[] headLines = head.split("\r\n");
        // Any method other than POST, including a GET of any path, gets the upload form.
        if (!headLines[0].startsWith("POST")) {
            respond(out, UPLOAD_PAGE);
            return;
        }
        int contentLength = 0;
        String boundary = null;
        for (String line : headLines) {
            String lower = line.toLowerCase(Locale.US);
            if (lower.startsWith("content-length:")) {
                // The header name is matched case-insensitively; a missing header leaves 0, which
                // reads an empty body and ends in the failure page.
                contentLength = Integer.parseInt(line.substring(line.indexOf(':') + 1).trim());
            } else if (lower.startsWith("content-type:") && lower.contains("boundary=")) {
                // Example: boundary=xyz gives xyz, and boundary="xyz" gives xyz once the quotes
                // are taken off.
                boundary = line.substring(lower.indexOf("boundary=") + "boundary=".length()).trim();
                if (boundary.startsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        // Posted before the body is read, so the listener hears of the upload while it is still
        // coming in.
        postStart();
        StoryVoEntity story;
        try {
            byte[] body = readBody(in, contentLength);
            story = boundary == null ? null : saveBook(body, boundary);
        } catch (IOException e) {
            postError();
            // The rethrown exception ends handling without a response; the accept loop then logs
            // it and closes the socket.
            throw e;
        }
        // A null story covers both a missing boundary and a body with no usable TXT file part.
        if (story == null) {
            respond(out, FAIL_PAGE);
            postError();
        } else {
            respond(out, SUCCESS_PAGE);
            postStop(story);
        }
    }

    /**
     * Takes the first part of the form that carries a file name and saves its bytes as they came;
     * BookPageFactory finds out the text's encoding. Returns null when there is no such file or its
     * name does not end in ".txt".
     */
    private StoryVoEntity saveBook(byte[] body, String boundary) throws IOException {
        // ISO-8859-1 keeps one char per byte, so every index found in text is also the byte offset
        // into body that is used when the file is written.
        String text = new String(body, "ISO-8859-1");
        String delimiter = "--" + boundary;
        int partStart = text.indexOf(delimiter);
        while (partStart != -1) {
            // The 2 skips the CRLF after the delimiter. With boundary xyz and body "--xyz\r\n<part
            // head>\r\n\r\nHELLO\r\n--xyz--", partStart is 0 and headStart is 7, and the file
            // bytes run from headEnd + 4 up to partEnd, which is HELLO; the CRLF before the next
            // delimiter is left out.
            int headStart = partStart + delimiter.length() + 2;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int partEnd = text.indexOf("\r\n" + delimiter, headStart);
            // A part with no blank line, no closing delimiter, or a head that runs past its end
            // makes the whole body fail.
            if (headEnd == -1 || partEnd == -1 || headEnd > partEnd) {
                return null;
            }
            String partHead = text.substring(headStart, headEnd);
            int nameStart = partHead.indexOf("filename=\"");
            if (nameStart != -1) {
                nameStart += "filename=\"".length();
                // Browsers send the file name as UTF-8 bytes.
                String fileName = new String(partHead.substring(nameStart, partHead.indexOf('"', nameStart))
                        .getBytes("ISO-8859-1"), "UTF-8");
                // A folder path in the name is cut after the last / or \, so C:\books\a.txt gives
                // a.txt.
                fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
                // The first file part decides: a file that is not TXT fails the upload without
                // looking at later parts.
                if (!fileName.toLowerCase(Locale.US).endsWith(".txt")) {
                    return null;
                }
                return saveBook(fileName, body, headEnd + 4, partEnd);
            }
            // partEnd + 2 lands on the next delimiter, past the CRLF in front of it.
            partStart = text.indexOf(delimiter, partEnd + 2);
        }
        return null;
    }

    private StoryVoEntity saveBook(String fileName, byte[] body, int start, int end) throws IOException {
        // Drops the last four chars; the check before was case-insensitive, so A.TXT gives the
        // name A.
        String name = fileName.substring(0, fileName.length() - ".txt".length());
        long time = System.currentTimeMillis();
        StoryVoEntity story = new StoryVoEntity();
        story.setId(time);
        story.setIsPerfect(2);
        story.setTimestamp(time);
        story.setName(name);
        story.setOnShelf(true);
        File file = FileUtils.getNovelChapterTxt(name + time, name);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(body, start, end - start);
        } finally {
            fos.close();
        }
        return story;
    }

    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // Counts how many chars of "\r\n\r\n" have been seen in a row: even counts expect '\r',
        // odd counts '\n'.
        int matched = 0;
        int b;
        // up to the blank line "\r\n\r\n"
        while (matched < 4 && (b = in.read()) != -1) {
            head.write(b);
            if (b == (matched % 2 == 0 ? '\r' : '\n')) {
                matched++;
            } else {
                // A '\r' that breaks the run can still start a new one: "\r\n\r" followed by "\r"
                // leaves the count at 1, and any other byte sets it to 0.
                matched = b == '\r' ? 1 : 0;
            }
        }
        return head.toByteArray();
    }

    private static byte[] readBody(InputStream in, int length) throws IOException {
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            // read may return fewer bytes than asked, so the loop goes on until length bytes are
            // in; a length of 0 gives an empty array.
            int n = in.read(body, read, length - read);
            if (n == -1) {
                throw new IOException("upload ended early");
            }
            read += n;
        }
        return body;
    }

    private static void respond(OutputStream out, String html) throws IOException {
        byte[] body = html.getBytes("UTF-8");
        // Content-Length counts UTF-8 bytes, not chars, and every answer, the failure page
        // included, goes out as 200 OK.
        String head = "HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes("ISO-8859-1"));
        out.write(body);
        out.flush();
    }

    private void postStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSendStart();
            }
        });
    }

    private void postError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSendError();
            }
        });
    }

    private void postStop(final StoryVoEntity story) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSendStop(story);
            }
        });
    }
}
