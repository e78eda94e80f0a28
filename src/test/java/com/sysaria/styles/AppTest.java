/*
 * Base class for the Robolectric tests. One StubServer runs per test class, and AppState.serverUrl
 * points at it before any test starts, so every ApiClient.post goes there. The helpers start
 * MainActivity, cut the network, and find pages, lists, items and the search box. Because the app
 * loads on background threads and posts results to the main thread, waitFor keeps the main looper
 * running until the condition holds.
 */
package com.sysaria.styles;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.sysaria.utils.AppState;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Starts the stand-in server for a test class and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0);
        // This has to happen before any activity starts, because ApiClient reads serverUrl on
        // every request.
        AppState.serverUrl = server.url();
    }

    /** Robolectric starts no content provider of the manifest: Picasso's gets its context here. */
    @Before
    public void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper and its clock until the condition holds; fails after about 20 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 10 ms of real time so background threads can progress, then moves the
        // looper clock 50 ms so posted and delayed work runs.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked again after the loop, so a timeout fails the test here instead of letting it
        // carry on.
        assertTrue(condition.getAsBoolean());
    }

    protected static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, ApiClient.isNetworkAvailable returns false on every screen the
        // test starts after this.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static String title(MainActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    /** A page of the dashboard or of the GIF pages shown in frame_layout. */
    protected static Fragment page(MainActivity activity, int index) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // index follows the order in which the child fragment manager holds its fragments.
        return host.getChildFragmentManager().getFragments().get(index);
    }

    protected static RecyclerView list(View view, int id) {
        return view.findViewById(id);
    }

    protected static int count(RecyclerView list) {
        // Gives 0 while no adapter is set, so waitFor can poll a list before its first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The item at a position, once the list has laid it out. */
    protected static View item(RecyclerView list, int position) throws InterruptedException {
        // A position that is never laid out makes this wait time out.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static SearchView searchView(MainActivity activity) throws InterruptedException {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(R.id.menu_search) != null);
        return (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
    }

    /** A finger's tap on the item at a position, for lists that take taps by touch. */
    protected static void tap(RecyclerView list, int position) throws InterruptedException {
        View item = item(list, position);
        // getX and getY are relative to the list, the same frame that dispatchTouchEvent on the
        // list uses, so x, y is the item's centre.
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same spot, which a GestureDetector reads as a
        // single tap, as ItemClickHelper needs.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
