/*
 * Drives Robolectric's paused main looper until the app's network work is done, then reads what
 * the screens show. countRequests runs before each test's backend starts; it swaps the pool of
 * HttpUtils' loopj client for a single-thread pool that counts queued requests. settle combines
 * that count, the threads' stacks and the backend's last request time to decide when the app is
 * quiet. The other helpers walk a view tree: texts and print gather visible TextViews, all and
 * text find views, and capture, draws and write render views to bitmaps.
 */
package com.aldevio.poisonnovelgirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInBackend;

/** Running screens under Robolectric: settling the main looper, reading texts, screenshots. */
public final class Screens {
    private Screens() { }

    /**
     * Runs the main looper, advancing the clock 16 ms a step, until at least {@code minMs} of
     * simulated time has passed and the app's requests have been quiet for 300 ms of real time
     * (none running on loopj's threads, none answered by the stand-in), or 20 s of real time are
     * over. Replies reach the screens only inside idle().
     */
    public static void settle(long minMs) {
        // Simulated time grows only by the 16 ms steps below. A 500 ms floor therefore takes 32
        // turns (512 ms), which is at least about 160 ms of real sleep.
        long simulated = 0;
        // busy is the real time the app was last seen working. It starts at now, so even an idle
        // app is waited on for 300 ms.
        long busy = System.nanoTime();
        long deadline = busy + TimeUnit.SECONDS.toNanos(20);
        // The loop continues while either condition holds: not enough simulated time has passed,
        // or less than 300 ms have passed since the later of the last sign of work and the
        // backend's last request. The 20 s deadline ends the loop in any case.
        while (System.nanoTime() < deadline && (simulated < minMs
                || System.nanoTime() - Math.max(busy, StandInBackend.lastRequestNanos()) < TimeUnit.MILLISECONDS.toNanos(300))) {
            // A request counts as work both while it waits in the queue (pending) and while a
            // thread runs it (found by the stack scan).
            if (requestRunning() || pending.get() > 0) {
                busy = System.nanoTime();
            }
            // Each step moves the clock 16 ms and runs what falls due, so posted delays progress
            // with simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            simulated += 16;
            // The real sleep gives the pool thread and the backend time to answer between steps.
            sleep(5);
        }
        // A final idle runs whatever the last step posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Requests handed to the pool of HttpUtils' client and not yet through it. */
    private static volatile AtomicInteger pending = new AtomicInteger();

    /**
     * Has the requests of HttpUtils' client counted from the moment they are handed to its pool,
     * so that settle also waits for a request whose thread has not started yet (a busy machine).
     * They run one at a time: loopj keeps one HttpContext for all the requests of a client, so two
     * requests that end together can read each other's connection from it, released already
     * ("Connection has been shut down"). What an earlier test left waiting in the pool is
     * dropped, so that it reaches neither this test's stand-in nor its count.
     */
    public static void countRequests() throws InterruptedException {
        // shutdownNow drops the tasks still queued in the old pool and interrupts the running
        // ones. The code then waits up to 20 s for that pool to end.
        ExecutorService earlier = HttpUtils.getClient().getThreadPool();
        earlier.shutdownNow();
        earlier.awaitTermination(20, TimeUnit.SECONDS);
        final AtomicInteger counter = new AtomicInteger();
        pending = counter;
        // One core thread, one maximum thread and an unbounded queue make the requests run
        // strictly one after another.
        HttpUtils.getClient().setThreadPool(new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>()) {
            @Override
            public void execute(final Runnable request) {
                // Incremented before the task is queued, so pending never reads zero between
                // handing a request over and a thread starting it.
                counter.incrementAndGet();
                super.execute(() -> {
                    try {
                        request.run();
                    } finally {
                        counter.decrementAndGet();
                    }
                });
            }
        });
    }

    /** Whether a thread is inside a loopj request: sending it, waiting or handing on the reply. */
    private static boolean requestRunning() {
        // Scans the stacks of all live threads. Matching by prefix also catches AsyncHttpRequest's
        // nested classes.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Settles until the stand-in has answered and the screens have taken the replies in. */
    public static void settle() {
        // A 500 ms floor of simulated time lets timers posted while a screen resumes fire even
        // when the screen makes no request.
        settle(500);
    }

    /** Drags a wheel up as far as it goes, slowly (no fling): its last item. */
    public static void spinToEnd(View wheel) {
        // Every event shares t as its downTime; each event's time is t plus its offset below.
        long t = SystemClock.uptimeMillis();
        // Each row is action, time offset in ms, then y. The finger presses at y 5000, moves to y
        // 0 at 1 s, moves to y 0 again at 2 s and lifts at 2 s. The second, motionless move leaves
        // almost no speed at the release, so the wheel does not fling.
        int[][] events = {{MotionEvent.ACTION_DOWN, 0, 5000}, {MotionEvent.ACTION_MOVE, 1000, 0}, {MotionEvent.ACTION_MOVE, 2000, 0}, {MotionEvent.ACTION_UP, 2000, 0}};
        for (int[] e : events) {
            // x is 10 and metaState is 0 for every event. The press starts far below the wheel, so
            // the drag covers its whole height.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + e[1], e[0], 10, e[2], 0));
        }
    }

    /** The texts of the visible TextViews under {@code v}, in drawing order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out, null);
        return out;
    }

    /** Prints the visible texts under {@code v}, one a line, with the view's id name. */
    public static void print(View v) {
        collect(v, null, "  ");
    }

    /**
     * Serves both texts and print: with a list it adds the texts to it, without one it prints
     * them. A view that is not VISIBLE is skipped along with all its children.
     */
    private static void collect(View v, List<String> out, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out, so positions in the list count only views that show text.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String text = ((TextView) v).getText().toString();
            if (out != null) {
                out.add(text);
            } else {
                String id = "";
                try {
                    // Ids of zero or below get no name. A positive id that is not a resource
                    // throws NotFoundException, which is caught below.
                    id = v.getId() <= 0 ? "" : "#" + v.getResources().getResourceEntryName(v.getId()) + " ";
                } catch (android.content.res.Resources.NotFoundException e) {
                    // an id the code set, not a resource
                }
                System.out.println(indent + v.getClass().getSimpleName() + " " + id + "\"" + text + "\"");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out, indent);
            }
        }
    }

    /** Software drawing of the activity's window; needs @GraphicsMode(NATIVE) on the test class. */
    public static Bitmap capture(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap throws for a width or
        // height of zero, so the activity must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether the whole of {@code v} shows: no part of it is cut off by its parents or the screen's edge. */
    public static boolean wholeShown(View v) {
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when nothing of the view shows. Otherwise the visible
        // part must equal the view's full width and height, so a view cut by a single pixel fails.
        return v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth() && shown.height() == v.getHeight();
    }

    /** Whether {@code v} draws some pixel of {@code color}; needs @GraphicsMode(NATIVE) on the test class. */
    public static boolean draws(View v, int color) {
        // The view is drawn alone on a transparent bitmap, so its parents' backgrounds are not
        // seen. The pixel comparison is exact, including alpha, so only fully opaque pixels of the
        // colour match, not anti-aliased edges.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Writes target/screens/NAME.png. */
    public static File write(Bitmap bitmap, String name) throws IOException {
        File file = new File("target/screens", name + ".png");
        // mkdirs creates target/screens under the working directory if it is missing. Its result
        // is ignored; a failure shows up when the file is opened.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The activity started last by the app, or null; clears it from Robolectric's list. */
    public static android.content.Intent nextStarted(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The views of a class under {@code root}, in drawing order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collectViews(root, type, out);
        return out;
    }

    private static <T extends View> void collectViews(View v, Class<T> type, List<T> out) {
        // The root itself is included when it matches, before its children.
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectViews(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The visible TextView under {@code root} that shows exactly {@code text}. */
    public static TextView text(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            // isShown needs the view and all its ancestors to be visible, so hidden pages are
            // skipped. The text must match exactly, and the first match in tree order wins.
            if (t.isShown() && text.equals(t.getText().toString())) {
                return t;
            }
        }
        // The failure message lists the visible texts, to show what was there instead.
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so an interrupted test thread is still marked
            // interrupted after settle returns.
            Thread.currentThread().interrupt();
        }
    }
}
