/*
 * Tests MainActivity's search screen under Robolectric against TestSite's local profile server. It
 * covers what the launcher opens, a search by button and by the keyboard's Done key, and the error
 * bars for blank text, an unknown user, a page without a picture and no network. Background tasks
 * wait in TestSite until runTasks() runs them, so the spinner can be seen while a search is still
 * pending.
 */
package com.renronor.profilephotoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSite.start();
    }

    @Test
    public void launcherStartsMainActivityWithItsViews() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so this checks that MainActivity is the
        // app's entry point.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.imageView, R.id.et_search, R.id.btn_search, R.id.btn_large,
                R.id.adView, R.id.adViews, R.id.rotateloading}) {
            assertNotNull(activity.findViewById(id));
        }
        // The Large button and the spinner stay hidden until a search has run.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_large).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rotateloading).getVisibility());
    }

    @Test
    public void searchButtonShowsTheUsersPicture() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Leading, trailing and inner spaces are dropped: the server only has a picture for USER,
        // and the test still expects that picture.
        TestSite.type(activity, " ada love lace ");
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rotateloading).getVisibility());

        // One background task in all, counting any that it queued while it ran, fetches both the
        // page and the picture.
        assertEquals(1, TestSite.runTasks());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rotateloading).getVisibility());
        TestSite.assertShowsServedPicture(activity.findViewById(R.id.imageView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_large).getVisibility());
    }

    @Test
    public void keyboardDoneShowsTheUsersPicture() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSite.type(activity, "ada lovelace");
        ((EditText) activity.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(1, TestSite.runTasks());
        TestSite.assertShowsServedPicture(activity.findViewById(R.id.imageView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_large).getVisibility());
    }

    @Test
    public void searchErrorsShowACookieBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View search = activity.findViewById(R.id.btn_search);

        TestSite.type(activity, "   ");
        search.performClick();
        // Blank text starts no task and shows the cookie_title bar at once.
        assertEquals(0, TestSite.runTasks());
        assertTrue(TestSite.shows(activity, R.string.cookie_title));

        TestSite.type(activity, "nobody");
        search.performClick();
        // The server has no file for this name and answers 404; the one task ends with the
        // cookie_msg bar.
        assertEquals(1, TestSite.runTasks());
        assertTrue(TestSite.shows(activity, R.string.cookie_msg));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_large).getVisibility());

        // A page without the picture's meta, after a search that found one: the old picture and
        // btn_large go.
        TestSite.type(activity, "ada lovelace");
        search.performClick();
        assertEquals(1, TestSite.runTasks());
        // Moves the main looper's clock on by one second, running the delayed posts due by then,
        // such as removing a cookie bar shown for a second or less.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSite.type(activity, "private");
        search.performClick();
        assertEquals(1, TestSite.runTasks());
        assertTrue(TestSite.shows(activity, R.string.cookie_msg));
        // The ImageView keeps its BitmapDrawable, but the bitmap inside it is now null.
        assertNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_large).getVisibility());

        TestSite.networkOff(activity);
        TestSite.type(activity, "ada lovelace");
        search.performClick();
        // Offline, the search queues no task and answers with the internet error bar instead.
        assertEquals(0, TestSite.runTasks());
        assertTrue(TestSite.shows(activity, R.string.cookie_internet_eror));
    }
}
