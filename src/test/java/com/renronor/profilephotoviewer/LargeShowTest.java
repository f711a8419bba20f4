/*
 * Tests Large_Show, the full-size picture screen, under Robolectric. Every test first searches on
 * MainActivity against TestSite's local profile server and taps btn_large to get the very intent
 * the app sends. It then builds Large_Show from that intent. TestSite holds the app's background
 * tasks until runTasks() runs them, so a test can check the screen both before and after the
 * download. The tests cover the launch extras, the loading spinner, the offline case, and the save
 * and share menu actions.
 */
package com.renronor.profilephotoviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class LargeShowTest {

    /**
     * Both storage permissions, in the order the save request is expected to ask for them.
     */
    private static final String[] STORAGE = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        // start() empties the held-task list on every call, so a task queued in one test never
        // runs in the next.
        TestSite.start();
    }

    /** Searches for the user on MainActivity and taps btn_large: the intent that it starts. */
    private static Intent largeButtonIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSite.type(main, "ada lovelace");
        main.findViewById(R.id.btn_search).performClick();
        // Runs the search's download and applies its result, so that btn_large is shown and has a
        // picture URL to pass on.
        TestSite.runTasks();
        main.findViewById(R.id.btn_large).performClick();
        // Gives null when nothing was started; Robolectric also takes the returned intent off its
        // queue, so a second call would not see it again.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Like largeButtonIntent() followed by running the picture download, so the large view already
     * holds the served picture before the test acts.
     */
    private static Large_Show loadedLargeShow() {
        Large_Show show = Robolectric.buildActivity(Large_Show.class, largeButtonIntent()).setup().get();
        TestSite.runTasks();
        return show;
    }

    @Test
    public void largeButtonStartsLargeShowWithUrlAndUser() {
        Intent intent = largeButtonIntent();
        assertEquals(Large_Show.class.getName(), intent.getComponent().getClassName());
        // The server's page names the s150x150 picture in its og:image meta, while the intent
        // carries the same URL with s960x960 in its place.
        assertEquals("http://127.0.0.1:" + TestSite.server.port() + "/pictures/s960x960/" + TestSite.USER + ".jpg",
                intent.getStringExtra("url"));
        assertEquals(TestSite.USER, intent.getStringExtra("user"));
    }

    @Test
    public void largeShowLoadsThePictureWithTheSpinnerRunning() throws Exception {
        Large_Show show = Robolectric.buildActivity(Large_Show.class, largeButtonIntent()).setup().get();
        // The spinner is still running here because the download task is only queued, not yet run.
        assertEquals(View.VISIBLE, show.findViewById(R.id.rotateloading).getVisibility());

        // Exactly one background task, the picture download; runTasks() then idles the main looper
        // so the result reaches the view.
        assertEquals(1, TestSite.runTasks());
        assertEquals(View.INVISIBLE, show.findViewById(R.id.rotateloading).getVisibility());
        TestSite.assertShowsServedPicture(show.findViewById(R.id.large_view));
    }

    @Test
    public void withoutNetworkLargeShowShowsACookieBarAndCannotShare() {
        Intent intent = largeButtonIntent();
        // The network goes off only after the intent is taken, since the search itself needs a
        // connection.
        TestSite.networkOff(RuntimeEnvironment.getApplication());
        Large_Show show = Robolectric.buildActivity(Large_Show.class, intent).setup().get();
        // No task is queued at all, so the error bar comes from the connectivity check made before
        // any download.
        assertEquals(0, TestSite.runTasks());
        assertTrue(TestSite.shows(show, R.string.cookie_internet_eror));

        // clickMenuItem() returns true only when the activity handled the item.
        assertTrue(shadowOf(show).clickMenuItem(R.id.share));
        assertEquals(show.getString(R.string.share_eror), ShadowToast.getTextOfLatestToast());
        // Null: no chooser was started for a picture that never loaded.
        assertNull(shadowOf(show).getNextStartedActivity());
    }

    @Test
    public void saveAsksForStorageAndWritesTheViewAsUserJpg() throws Exception {
        Large_Show show = loadedLargeShow();
        assertTrue(shadowOf(show).clickMenuItem(R.id.save));

        ShadowActivity.PermissionsRequest asked = shadowOf(show).getLastRequestedPermission();
        // The request code the app uses for this permission request, which
        // onRequestPermissionsResult is called with below.
        assertEquals(67, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // Robolectric's external storage directory, where the picture is saved under the user's
        // name.
        File saved = new File(Environment.getExternalStorageDirectory(), TestSite.USER + ".jpg");
        try (InputStream in = new FileInputStream(saved)) {
            // 0xFF then 0xD8 is the JPEG start-of-image marker, so the file was written as JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        View view = show.findViewById(R.id.large_view);
        // The saved image matches the view's laid-out size rather than the served picture's size,
        // so what gets saved is the view's drawing.
        assertEquals(view.getWidth(), jpeg.getWidth());
        assertEquals(view.getHeight(), jpeg.getHeight());
        // The save toast appears on the menu click itself, before any permission result is
        // delivered.
        assertEquals(show.getString(R.string.save), ShadowToast.getTextOfLatestToast());

        show.onRequestPermissionsResult(67, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denied result adds no toast: the count stays at the one from the save.
        assertEquals(1, ShadowToast.shownToastCount());
        show.onRequestPermissionsResult(67, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(show.getString(R.string.save_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsAChooserForThePictureAsPng() throws Exception {
        Large_Show show = loadedLargeShow();
        assertTrue(shadowOf(show).clickMenuItem(R.id.share));

        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(show.getString(R.string.share_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The read grant lets whichever app is chosen open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.example.myapp.fileprovider/images/image.png", uri.toString());
        try (InputStream png = show.getContentResolver().openInputStream(uri)) {
            // PNG is lossless, so the shared file can match the served bitmap pixel for pixel;
            // sameAs() also compares size and config.
            assertTrue(BitmapFactory.decodeStream(png).sameAs(TestSite.served()));
        }
    }
}
