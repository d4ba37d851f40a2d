/*
 * Base for the app tests. Before each test it writes N made-up scores to a temporary JSON file,
 * starts ScoreServer on it, and points the selmedor.api property at that server's port so the
 * app's requests reach it; the server is stopped after each test. Helpers start MainActivity and
 * run the main looper until the first load ends. Other helpers lay out or drag the list so tests
 * can reach its last item.
 */
package com.melrevan.up7723.tools.selmedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import scoreserver.ScoreServer;

/** Starts the score server stand-in with made-up scores "Title 1" to "Title N" and the app. */
public abstract class AppTestBase {
    protected HttpServer server;

    @Before
    public void startServer() throws Exception {
        // 45 scores make two full pages of 21 and a last page of 3, which ScoresTest relies on.
        server = serve(45);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected static HttpServer serve(int count) throws Exception {
        // Builds a JSON array in which entry i has title "Title i" and text "notes of i".
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"title\":\"Title ").append(i)
                    .append("\",\"text\":\"notes of ").append(i).append("\"}");
        }
        Path data = Files.createTempFile("scores", ".json");
        Files.writeString(data, json.append("]"));
        // Port 0 is passed, and the port actually used is read back from the server's address on
        // the next line.
        HttpServer server = ScoreServer.start(data, 0);
        // The property is global to the JVM, so the latest serve call decides where every later
        // request goes.
        System.setProperty("selmedor.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /**
     * Request callbacks are posted to the main looper, which Robolectric runs only when idled, so
     * start must wait through waitFor.
     */
    protected static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !activity.getLoading());
        return activity;
    }

    protected static void waitFor(BooleanSupplier done) {
        // Polls for up to 10 seconds, idling the main looper each round so that posted callbacks
        // run. It then fails through assertTrue if the condition still does not hold.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static int itemCount(MainActivity activity) {
        return activity.getRecyclerView().getAdapter().getItemCount();
    }

    /** Lays the list out with room for every item and drags it, so it turns idle on its last item. */
    protected static void scrollToEnd(MainActivity activity) {
        RecyclerView list = activity.getRecyclerView();
        layOut(list);
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t. The move comes 1 second later and the up 2 seconds
        // later, dragging from y 900 up to y 300.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    protected static void layOut(View view) {
        // Exact 1000 by 5000 specs give the list a fixed size regardless of the test window, so
        // its child positions are predictable.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 5000);
    }
}
