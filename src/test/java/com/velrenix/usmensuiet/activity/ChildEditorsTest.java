/*
 * Checks the child editors that EditorActivity and SuitEditorAdjActivity open for a result, by
 * feeding a 40 by 40 red photo into the SuitView and reading sourceBitmap once the child returns.
 * Each test launches one child, acts on it through TestSupport.roundTrip, and then checks pixel
 * alpha or size, where alpha 0 marks a cleared pixel and 255 a kept one. The editor and its view
 * are built for each test instance, and the red photo is set before each test.
 */
package com.velrenix.usmensuiet.activity;

import static com.velrenix.usmensuiet.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.beldarex.*;
import com.facecrop.activity.FaceCropActivity;
import com.featurecrop.activity.FeatureCutActivity;
import com.formation.filter.activity.FilterActivity;
import com.imageeraser.BgEraserActivity;
import com.velrenix.usmensuiet.R;
import com.view.SuitView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import b.d.b.PhotoActivity;

@RunWith(RobolectricTestRunner.class)
public class ChildEditorsTest {
    EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
    SuitView suit = editor.findViewById(R.id.suitView);

    @Before
    public void aRedPhoto() {
        suit.setSuitInputBitmap(solid(40, 40, Color.RED));
    }

    /**
     * Alpha of the current photo at (x, y), read from sourceBitmap rather than from a rendered
     * view.
     */
    int alpha(int x, int y) {
        return Color.alpha(suit.sourceBitmap.getPixel(x, y));
    }

    /**
     * Every child here is finished through a control showing the text Done.
     */
    static void done(Activity screen) {
        click(screen, "Done");
    }

    @Test
    public void maskSoftensTheEdges() {
        editor.launchEditorFor(PhotoActivity.class);
        roundTrip(editor, PhotoActivity.class, ChildEditorsTest::done);
        // The left edge at mid height is fully cleared while the centre stays opaque.
        assertEquals(0, alpha(0, 20));
        assertEquals(255, alpha(20, 20));
    }

    @Test
    public void faceCropCutsTheCropToAnOval() {
        editor.launchEditorFor(FaceCropActivity.class);
        roundTrip(editor, FaceCropActivity.class, ChildEditorsTest::done);
        // The crop comes back 32 pixels wide from the 40-pixel photo, with its corner cleared by
        // the oval and its centre still red.
        assertEquals(32, suit.sourceBitmap.getWidth());
        assertEquals(0, alpha(0, 0));
        assertEquals(Color.RED, suit.sourceBitmap.getPixel(16, 16));
    }

    @Test
    public void cutOutClearsOutsideTheOutlineAndTheEraserAppliesItsMask() {
        editor.launchEditorFor(FeatureCutActivity.class);
        roundTrip(editor, FeatureCutActivity.class, screen -> {
            View outline = content(screen, 1);
            // A square half as wide as the view, centred on it and traced from the top left
            // clockwise; the up event repeats the bottom-left corner.
            float x = outline.getWidth() / 2f, y = outline.getHeight() / 2f, d = outline.getWidth() / 4f;
            drag(outline, x - d, y - d, x + d, y - d, x + d, y + d, x - d, y + d);
            done(screen);
        });
        // A corner pixel outside the outline is cleared, one inside stays opaque, and the cut
        // leaves a mask for the eraser.
        assertEquals(0, alpha(2, 2));
        assertEquals(255, alpha(20, 15));
        assertNotNull(suit.maskBitmap);

        editor.openEraser();
        roundTrip(editor, BgEraserActivity.class, screen -> {
            View eraser = content(screen, 1);
            float y = eraser.getHeight() / 2f;
            // A horizontal stroke across the middle, from 30 to 70 percent of the width.
            drag(eraser, eraser.getWidth() * .3f, y, eraser.getWidth() * .7f, y);
            done(screen);
        });
        // The stroke clears the centre, the corner stays cleared, and the pixel at (20, 14) stays
        // opaque.
        assertEquals(0, alpha(20, 20));
        assertEquals(0, alpha(2, 2));
        assertEquals(255, alpha(20, 14));
    }

    @Test
    public void filterTurnsThePhotoGrey() {
        click(editor, "Filter");
        roundTrip(editor, FilterActivity.class, screen -> {
            click(screen, "Grey");
            done(screen);
        });
        int grey = suit.sourceBitmap.getPixel(5, 5);
        // Grey means equal red, green and blue; the check that red is above 0 rules out a black
        // result.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey) && Color.red(grey) > 0);
    }

    @Test
    public void squareCropThroughTheSecondEditor() {
        // Filled before the second editor is built, since it is expected to take its starting
        // picture from EditorBitmapHolder.
        EditorBitmapHolder.getInstance().setBitmap(solid(50, 50, Color.BLUE));
        SuitEditorAdjActivity second = Robolectric.buildActivity(SuitEditorAdjActivity.class).setup().get();
        click(second, "Square crop");
        roundTrip(second, SquareCropActivity.class, ChildEditorsTest::done);
        ImageView shown = second.findViewById(R.id.imageView);
        // The square crop of the 50 by 50 picture is expected to come back 40 wide.
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void backInAChildKeepsThePhoto() {
        Bitmap photo = suit.sourceBitmap;
        editor.launchEditorFor(FaceCropActivity.class);
        // Back finishes the child without Done; the editor keeps the very same bitmap object and
        // shows the cancel toast.
        roundTrip(editor, FaceCropActivity.class, Activity::onBackPressed);
        assertSame(photo, suit.sourceBitmap);
        assertEquals("you have canceled", ShadowToast.getTextOfLatestToast());
    }
}
