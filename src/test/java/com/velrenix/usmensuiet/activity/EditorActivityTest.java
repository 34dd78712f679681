/*
 * Exercises EditorActivity opened on a 400 by 300 red photo: fitting the photo, the crop it
 * requests on opening, flipping, the suit height bar, the photo and camera pickers, saving to the
 * second editor, the bottom panels, effects locked behind a rewarded video, and the exit dialog.
 * Setup grants permissions, registers the media store and caps AdHelper2's bounds at 200. It keeps
 * the crop request the editor starts at once, then clears the started list so that tests see only
 * their own starts, and it waits for the photo plus 1.5 seconds of looper time. Most checks render
 * the SuitView and compare one pixel of its middle column with a color.
 */
package com.velrenix.usmensuiet.activity;

import static com.velrenix.usmensuiet.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.beldarex.*;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.velrenix.usmensuiet.R;
import com.velrenix.usmensuiet.utils.*;
import com.view.SuitView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    /**
     * NAVY is the color the first suit is expected to show near the bottom of the view.
     */
    static final int RED = 0xFFFF0000, NAVY = 0xFF141E50;
    ActivityController<EditorActivity> controller;
    EditorActivity editor;
    SuitView suit;
    MediaStoreProvider media;
    IntentForResult crop;

    @Before
    public void openAPhoto() throws Exception {
        grantAll();
        media = mediaStore();
        // With both bounds at 200, the 400 by 300 photo is expected to load 200 wide.
        AdHelper2.maxWidth = AdHelper2.maxHeight = 200;
        Intent open = new Intent().setData(imageFile("photo.png", 400, 300, RED));
        editor = (controller = Robolectric.buildActivity(EditorActivity.class, open).setup()).get();
        suit = editor.findViewById(R.id.suitView);
        // Kept before the list is cleared, so the crop tests can still answer this request.
        crop = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).clearNextStartedActivities();
        waitFor(() -> suit.sourceBitmap != null);
        // Extra looper time for work the editor posts after the bitmap arrives.
        advance(1500);
    }

    /** In the middle column; y counts from the bottom when negative. */
    int pixel(int y) {
        Bitmap picture = render(suit);
        // pixel(-5), for example, reads the row at height minus 5, five rows above the bottom
        // edge.
        return picture.getPixel(picture.getWidth() / 2, y < 0 ? picture.getHeight() + y : y);
    }

    @Test
    public void photoFitsTheBoundsUnderTheFirstSuitAndTheCropReplacesIt() {
        assertEquals(200, suit.sourceBitmap.getWidth());
        assertEquals(NAVY, pixel(-5));
        // The crop screen gets the editor's own data URI under request code 203.
        assertEquals(203, crop.requestCode);
        assertEquals(editor.getIntent().getData(), crop.intent.getData());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        click(cropper, "Done");
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // Done returns a crop result that the editor loads in place of the photo, expected to be
        // 160 wide.
        waitFor(() -> suit.sourceBitmap.getWidth() == 160);
    }

    @Test
    public void cancelledCropKeepsThePhoto() {
        Bitmap photo = suit.sourceBitmap;
        // A cancel leaves the very same bitmap object in place.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertSame(photo, suit.sourceBitmap);
    }

    @Test
    public void flipMirrorsThePhotoAndTheBarSetsTheSuitHeight() {
        Bitmap halves = solid(4, 2, RED);
        // Only the top-right pixel is blue, so after a horizontal flip it must appear at (0, 0).
        halves.setPixel(3, 0, 0xFF0000FF);
        suit.setSuitInputBitmap(halves);
        editor.findViewById(R.id.ib_col_flipX).performClick();
        assertEquals(0xFF0000FF, suit.sourceBitmap.getPixel(0, 0));
        SeekBar bar = editor.findViewById(R.id.suitHeight_SeekBar);
        // Progress 130 moves the suit off the row 20 pixels above the bottom, while 120 and 139
        // both leave it there.
        bar.setProgress(130);
        assertNotEquals(NAVY, pixel(-20));
        bar.setProgress(120);
        assertEquals(NAVY, pixel(-20));
        bar.setProgress(139);
        assertEquals(NAVY, pixel(-20));
    }

    @Test
    public void photoButtonPicksANewPhoto() throws Exception {
        editor.findViewById(R.id.ib_col_flipY).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The photo button starts a pick under request code 5, and the returned URI replaces the
        // photo.
        assertEquals(5, pick.requestCode);
        Intent picked = new Intent().setData(imageFile("other.png", 50, 40, RED));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        waitFor(() -> suit.sourceBitmap.getWidth() == 50);
    }

    @Test
    public void saveHandsThePictureToTheSecondEditor() {
        editor.findViewById(R.id.ib_col_save).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(SuitEditorAdjActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The handed-on bitmap has the SuitView's width, so the saved picture has the view's size.
        assertEquals(suit.getWidth(), EditorBitmapHolder.getInstance().getBitmap().getWidth());
        // Pausing the editor, taking the second editor through its whole life and then resuming
        // checks that the editor still works afterwards: a sticker can still be added.
        controller.pause();
        Robolectric.buildActivity(SuitEditorAdjActivity.class).setup().pause().stop().destroy();
        controller.resume();
        tap(panel(editor, "Stickers"), 0);
        assertEquals(0xFFFAD200, pixel(-suit.getHeight() / 2));
    }

    @Test
    public void suitStripChangesTheSuitAndBackClosesIt() {
        click(editor, "Suits");
        LinearLayout bottom = editor.findViewById(R.id.panel_bottommenu);
        // Item 1 of the strip in the bottom menu's first child changes the suit; back then leaves
        // a single child in the menu.
        tap(bottom.getChildAt(0), 1);
        assertEquals(0xFF3C3C3C, pixel(-5));
        editor.onBackPressed();
        assertEquals(1, bottom.getChildCount());
    }

    @Test
    public void backgroundAndTexturePanelsPaintThePictureAndBackClosesThem() {
        tap(panel(editor, "Background"), 0);
        assertEquals(0xFF87C8EB, pixel(2));
        editor.onBackPressed();
        idle();
        // Back removes the fragment tagged text and shows the top bar again.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("text"));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.top_bar_ac).getVisibility());
        tap(panel(editor, "Texture"), 0);
        assertEquals(0xFF96141E, pixel(-5));
    }

    @Test
    public void stickersAreAddedAndLockedEffectsAskForAVideoThatUnlocksThem() {
        tap(panel(editor, "Stickers"), 0);
        assertEquals(0xFFFAD200, pixel(-suit.getHeight() / 2));
        editor.onBackPressed();
        View effects = panel(editor, "Effects");
        Bitmap before = render(suit);
        tap(effects, 1);
        // With no reward available, agreeing to watch leaves the picture unchanged.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(before.sameAs(render(suit)));
        // Set only for the second try and reset at once, since it is static and would otherwise
        // carry into later tests.
        AdHelper.rewardAvailable = true;
        tap(effects, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        AdHelper.rewardAvailable = false;
        assertFalse(before.sameAs(render(suit)));
    }

    @Test
    public void galleryOrCameraPanelPictureBecomesThePhoto() throws Exception {
        // Becomes row 1, the first cell of the gallery panel.
        media.add("g.png", 60, 30, RED);
        tap(panel(editor, "Gallery"), 0);
        assertEquals(60, suit.sourceBitmap.getWidth());
        // The camera path needs external storage to be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(editor, "Camera");
        IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(6, shot.requestCode);
        // Index 1 is the second path in the store, the one registered for the shot; writing a 70
        // by 20 image there plays the part of the camera's picture.
        solid(70, 20, RED).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(media.paths.get(1)));
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(70, suit.sourceBitmap.getWidth());
    }

    @Test
    public void backWithNothingOpenAsksBeforeLeaving() {
        editor.onBackPressed();
        // The positive button keeps the editor open and dismisses the dialog, while neutral
        // finishes the editor.
        AlertDialog exit = press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(exit.isShowing() || editor.isFinishing());
        editor.onBackPressed();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(editor.isFinishing());
    }
}
