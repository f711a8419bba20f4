/*
 * Shared fixture for the Robolectric tests. It starts one ProfileServer per JVM on a free local
 * port and sends every https URL the app opens to that server. It also replaces the AsyncTask
 * executor with a list, so each test decides when background work runs. start() must be called
 * before each test, and runTasks() then empties the list and idles the main looper. The remaining
 * helpers type into the search field, cut the network, look for text on screen and compare a view
 * with the served picture.
 */
package com.renronor.profilephotoviewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

import profilesite.ProfileServer;

/**
 * The profile server stand-in, serving the pictures of src/test/resources/profiles, with every https
 * request routed to it; and the app's background tasks, held until a test runs them.
 */
final class TestSite {

    /**
     * The picture file name under /profiles, and the name that a search for the typed full name is
     * expected to reach.
     */
    static final String USER = "adalovelace";
    /**
     * Static, so the first start() creates the server and later tests reuse it.
     */
    static ProfileServer server;
    private static final List<Runnable> tasks = new ArrayList<>();

    static void start() throws Exception {
        if (server == null) {
            server = new ProfileServer(new File(TestSite.class.getResource("/profiles").toURI()));
            // The stream handler factory can be set only once per JVM, and a second call throws an
            // Error; the port property set below shows that it is already installed.
            if (System.getProperty("profilesite.port") == null) {
                // Returning null leaves every other protocol with its default handler. An https
                // URL is opened as http on the loopback address with the same path and query, and
                // the port is read at connect time from the property.
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        return new URL("http", "127.0.0.1", Integer.getInteger("profilesite.port"),
                                url.getFile()).openConnection();
                    }
                });
            }
            System.setProperty("profilesite.port", String.valueOf(server.port()));
        }
        // Runs on every call, so tasks from the previous test are dropped.
        tasks.clear();
        // Each AsyncTask the app executes is added to the list instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    /** Runs the background tasks that the app started, then their results on the main thread. */
    static int runTasks() {
        int ran = 0;
        // Runs in queue order; tasks queued by a running task are also run and counted, so the
        // count covers everything started.
        for (; !tasks.isEmpty(); ran++) {
            tasks.remove(0).run();
        }
        // Idling the main looper delivers the tasks' results, such as their post-execute steps, to
        // the UI.
        shadowOf(Looper.getMainLooper()).idle();
        return ran;
    }

    static void networkOff(Context context) {
        // With no active network info, the app sees no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void type(Activity activity, String text) {
        EditText field = activity.findViewById(R.id.et_search);
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    static boolean shows(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window, including bars added to the content view, for views whose
        // text contains the resource string.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static Bitmap served() throws Exception {
        // Decodes the same file the server sends, so it serves as the reference picture.
        return BitmapFactory.decodeFile(new File(TestSite.class.getResource("/profiles/" + USER + ".jpg").toURI()).getPath());
    }

    static void assertShowsServedPicture(ImageView view) throws Exception {
        // Fails with a ClassCastException if the view does not hold a BitmapDrawable; sameAs()
        // compares size, config and pixels.
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(served()));
    }
}
