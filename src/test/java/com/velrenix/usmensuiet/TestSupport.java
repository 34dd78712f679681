/*
 * Holds the shared helpers the Robolectric tests use to grant permissions, drive the main looper,
 * build solid bitmaps and image files, render views, press dialog buttons, click views by their
 * text, send touch strokes and complete a round trip through a child activity. The looper is
 * driven by hand: idle runs the tasks that are due now, advance moves the clock, and waitFor
 * alternates clock steps with short real sleeps so that work done on other threads can post back.
 * MediaStoreProvider is an in-memory content provider under the media authority; each row's id is
 * its index in paths plus one, and a deleted row leaves a null slot so later ids do not shift.
 */
package com.velrenix.usmensuiet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.*;

/** Shared steps of the tests, and the host's media store. */
public class TestSupport {

    /**
     * Grants camera and external storage read and write to the application, so the activities'
     * permission checks then find them held.
     */
    public static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void idle() {
        // Runs every main-looper task that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void advance(long millis) {
        // Moves the main looper's clock forward, running each task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 2000 rounds, so a condition that never holds costs about 20 seconds of both
        // looper time and real time before the assertion fails.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            advance(10);
            // The real sleep gives background threads time to finish and post their results to the
            // main looper.
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel with the one ARGB color.
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Writes a solid PNG into the app's cache directory and returns a file URI to it; reusing a
     * name overwrites the earlier file.
     */
    public static Uri imageFile(String name, int width, int height, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(width, height, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static Bitmap render(View view) {
        // The bitmap is sized from the view's current layout, so the view must already be laid out
        // with a nonzero width and height, which createBitmap requires.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Presses a button of the dialog shown last; the dialog. */
    public static AlertDialog press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Idling afterwards lets work posted by the button run before the caller checks.
        idle();
        return dialog;
    }

    /** Clicks the view that shows text, or the clickable view around it. */
    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is used; when nothing matches, get(0) throws
        // IndexOutOfBoundsException.
        View view = found.get(0);
        // Climbs from the matched text to its nearest clickable ancestor, so a label inside a
        // clickable layout clicks that layout.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    public static View panel(Activity editor, String button) {
        click(editor, button);
        // After the click, the panel is expected to be the first child of the editor's rel_content
        // container.
        return ((ViewGroup) editor.findViewById(R.id.rel_content)).getChildAt(0);
    }

    /** Taps image i of a panel's grid or strip. */
    public static void tap(View panel, int i) {
        // Grids and lists take an item click at position i; any other panel is a container whose
        // first child holds the images, and that child's child i receives a plain click.
        if (panel instanceof AbsListView) {
            ((AbsListView) panel).performItemClick(null, i, 0);
        } else {
            ((ViewGroup) ((ViewGroup) panel).getChildAt(0)).getChildAt(i).performClick();
        }
        idle();
    }

    public static View content(Activity screen, int child) {
        // The first child of android.R.id.content is the layout the screen set, and child picks a
        // view inside it by index.
        return ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(child);
    }

    /**
     * Coordinates come in x, y pairs: the first pair is the down point, each further pair a move,
     * and the last pair is repeated as the up point; four pairs give one down, three moves and an
     * up at the fourth.
     */
    public static void drag(View view, float... xy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /** Opens the child screen that parent started last, lets work act, then hands its result back. */
    public static <T extends Activity> void roundTrip(Activity parent, Class<T> child, Consumer<T> work) {
        // Takes the start that parent queued for a result and builds the child from the same
        // intent, so its data and extras match.
        IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        T screen = Robolectric.buildActivity(child, started.intent).setup().get();
        work.accept(screen);
        // Returns the child's result code and intent as the child set them, under the original
        // intent so the request code matches.
        shadowOf(parent).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    public static MediaStoreProvider mediaStore() {
        // The authority media is the one MediaStore URIs use, so resolver calls on
        // MediaStore.Images reach this instance.
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** The host's media store: image rows (_id, _data) in memory; the files are read from _data. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Index i holds the file path of row i + 1; null marks a deleted row.
         */
        public final List<String> paths = new ArrayList<>();

        public Uri add(String name, int width, int height, int color) throws IOException {
            paths.add(imageFile(name, width, height, color).getPath());
            // The id is the list size after adding: the first add gives id 1 and the second gives
            // id 2.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            for (int i = 0; i < paths.size(); i++) {
                // With selection args, only the row whose path equals args[0] is returned; the
                // selection text, projection and sort order are ignored.
                if (paths.get(i) != null && (args == null || args[0].equals(paths.get(i)))) {
                    cursor.addRow(new Object[]{i + 1, paths.get(i)});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString("_data"));
            // The id counts rows added through add as well, since both append to the same list.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The slot is nulled rather than removed so the other ids stay valid, and the count
            // reported is always 1.
            paths.set((int) ContentUris.parseId(uri) - 1, null);
            return 1;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(paths.get((int) ContentUris.parseId(uri) - 1));
            // Opened read-only whatever mode is asked for.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /** The platform scans a camera's file: output (arg) into a row, and hands the row on. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The method name and extras are ignored, so any call inserts a row.
            ContentValues values = new ContentValues();
            values.put("_data", arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
