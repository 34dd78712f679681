/*
 * Robolectric tests of SuitEditorAdjActivity. Each test grants permissions, puts a 40x20 red
 * bitmap with one blue corner pixel in EditorBitmapHolder and opens the screen, then drives it
 * through its views, panels and activity results. They cover the picture's gestures and flip,
 * saving into ShareActivity, the background sources, the stickers with their overlay and locked
 * item, and back.
 */
package com.beldarex;

import static com.velrenix.usmensuiet.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Environment;
import android.view.*;
import android.widget.*;

import com.velrenix.usmensuiet.R;
import com.velrenix.usmensuiet.activity.ShareActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class SuitEditorAdjActivityTest {
    /**
     * JUnit builds a new test object for each test, so each test gets its own held bitmap and
     * media store.
     */
    Bitmap held = solid(40, 20, Color.RED);
    MediaStoreProvider media = mediaStore();
    ActivityController<SuitEditorAdjActivity> controller;
    SuitEditorAdjActivity screen;
    ImageView image;

    @Before
    public void openWithTheHeldPicture() {
        grantAll();
        // The blue marker in the top-left corner lets the flip test see where the pixels went.
        held.setPixel(0, 0, Color.BLUE);
        EditorBitmapHolder.getInstance().setBitmap(held);
        controller = Robolectric.buildActivity(SuitEditorAdjActivity.class).setup();
        screen = controller.get();
        image = screen.findViewById(R.id.imageView);
    }

    Bitmap shown() {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    int background() {
        Drawable drawn = screen.findViewById(R.id.rel_ed_work_view).getBackground();
        // Returns the top-left pixel of a bitmap background, or 0 when the work view has no bitmap
        // background.
        return drawn instanceof BitmapDrawable ? ((BitmapDrawable) drawn).getBitmap().getPixel(0, 0) : 0;
    }

    /**
     * Each pair of numbers is a pointer position; the pointer ids are 0 and 1, so an event holds
     * at most two fingers.
     */
    static MotionEvent fingers(int action, float... xy) {
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < at.length; i++) {
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, at.length, new int[]{0, 1}, at, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void showsTheHeldPictureWhichFingersMoveZoomAndRotate() {
        assertSame(held, shown());
        drag(image, 50, 50, 80, 20);
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100, 100));
        // The action carries pointer index 1, so the second finger goes down at (200, 100).
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100));
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        // The drag from (50, 50) to (80, 20) moves by (30, -30). The fingers' distance grows from
        // 100 to 200, a scale of 2 about their first midpoint (150, 100). Their line turns from
        // along x to along y, expected as -270 degrees about the new midpoint (100, 200).
        Matrix expected = new Matrix();
        expected.postTranslate(30, -30);
        expected.postScale(2, 2, 150, 100);
        expected.postRotate(-270, 100, 200);
        assertEquals(expected, image.getImageMatrix());
    }

    @Test
    public void flipTurnsThePictureUpsideDown() {
        screen.findViewById(R.id.ib_col_flipY).performClick();
        // Flipping top to bottom moves the blue pixel from (0, 0) to the bottom row, y 19 of
        // height 20.
        assertEquals(Color.BLUE, shown().getPixel(0, 19));
    }

    @Test
    public void saveWritesTheWorkViewAndOpensTheShareScreen() {
        screen.findViewById(R.id.ib_col_save).performClick();
        // Saving ends by finishing the screen, so the test waits for that before reading the
        // started activity.
        waitFor(screen::isFinishing);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("IMG_PATH")).length() > 0);
        controller.pause().stop().destroy();
        // Destroying the screen must clear the held bitmap.
        assertNull(EditorBitmapHolder.getInstance().getBitmap());
    }

    @Test
    public void backgroundComesFromTheStripTheGalleryOrTheCamera() throws Exception {
        tap(panel(screen, "Background"), 0);
        // The first background's pixel is awaited rather than checked at once.
        waitFor(() -> background() == 0xFF87C8EB);
        screen.onBackPressed();
        // A green 30x10 picture goes into the media store before the Gallery panel lists it.
        media.add("g.png", 30, 10, Color.GREEN);
        tap(panel(screen, "Gallery"), 0);
        assertEquals(Color.GREEN, background());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(screen, "Camera");
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        // The camera must be started for a result with request code 4.
        assertEquals(4, shot.requestCode);
        // The photo is written to the second media path before the result is delivered, and the
        // result carries no data, so the screen must read the picture from that file.
        solid(9, 9, Color.YELLOW).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(media.paths.get(1)));
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(Color.YELLOW, background());
    }

    @Test
    public void stickersAreAddedTheOverlayDeselectsThemAndLockedOnesAsk() {
        View stickers = screen.findViewById(R.id.sticker_view_bear);
        Bitmap empty = render(stickers);
        tap(panel(screen, "Effects"), 0);
        // Any change in the sticker view's rendering counts as the effect having been added.
        assertFalse(empty.sameAs(render(stickers)));
        screen.onBackPressed();
        View strip = panel(screen, "Stickers");
        tap(strip, 0);
        Bitmap selected = render(stickers);
        // A down on the overlay at (1, 1) must deselect every sticker; the sticker stays, so the
        // centre pixel keeps its colour and only the frame disappears.
        screen.findViewById(R.id.sticker_topView).dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, 1));
        Bitmap deselected = render(stickers);
        assertEquals(0xFFFAD200, deselected.getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));
        assertFalse(selected.sameAs(deselected));
        // The third sticker needs a reward, so a tap on it opens the dialog instead of adding it.
        tap(strip, 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backWithNoPanelClosesTheScreen() {
        // With no panel open, back finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
