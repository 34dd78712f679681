/*
 * Drives the launcher screen NewYorkMenu through Robolectric: its page carousel, the gallery and
 * camera pickers, the output folder button, the store, share and exit actions, and its permission
 * request. The pick helper clicks the start button, chooses one option in the dialog that follows
 * and returns the activity started for a result, or null when none was started. Tests that check a
 * started intent clear earlier starts first, because next removes and returns the next queued
 * start. The picker tests grant permissions and register the in-memory media store from
 * TestSupport before picking.
 */
package com.velrenix.usmensuiet;

import static com.velrenix.usmensuiet.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.gallery.activity.ImageSelectAcivity;
import com.velrenix.usmensuiet.activity.*;
import com.velrenix.usmensuiet.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewYorkMenuTest {
    /**
     * Built in the field initialiser, and JUnit creates a new instance for each test, so no
     * activity state carries over between tests.
     */
    NewYorkMenu menu = Robolectric.buildActivity(NewYorkMenu.class).setup().get();

    /**
     * Clearing first ties the returned value to this click alone; it is null when the menu started
     * nothing for a result.
     */
    ShadowActivity.IntentForResult pick(int option) {
        shadowOf(menu).clearNextStartedActivities();
        menu.findViewById(R.id.btnStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return shadowOf(menu).getNextStartedActivityForResult();
    }

    Intent next() {
        return shadowOf(menu).getNextStartedActivity();
    }

    /**
     * Renders the page indicator and scans its middle row from the left for the first pixel in
     * colorPrimary, giving the x of the filled dot, or -1 if none is found; a larger x after a
     * scroll means the filled dot moved right.
     */
    int filledDot(View indicator) {
        Bitmap dots = render(indicator);
        for (int x = 0; x < dots.getWidth(); x++) {
            if (dots.getPixel(x, dots.getHeight() / 2) == menu.getColor(R.color.colorPrimary)) return x;
        }
        return -1;
    }

    @Test
    public void appAndLauncherStartFromTheManifest() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertSame(app, MyApp.getInstance());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        NewYorkMenu launched = (NewYorkMenu) Robolectric.buildActivity(NewYorkMenu.class, launch).setup().get();
        assertNotNull(launched.findViewById(R.id.view_pager));
    }

    @Test
    public void pagerShowsThreePagesAndScrollsBackAndForth() {
        ViewPager pager = menu.findViewById(R.id.view_pager);
        View indicator = menu.findViewById(R.id.indicator);
        assertEquals(3, pager.getAdapter().getCount());
        int firstDot = filledDot(indicator);
        // Bounded by the count of attached pages, the scroll sets off late.
        advance(6000);
        // After six seconds of looper time the pager has moved from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(filledDot(indicator) > firstDot);
        // Two more seconds are enough for the next automatic step, to page 2.
        advance(2000);
        assertEquals(2, pager.getCurrentItem());
        // After a jump back to page 1 without smooth scrolling, the last attached child is
        // expected at alpha 0 and a horizontal scale of 0.75.
        View last = pager.getChildAt(pager.getChildCount() - 1);
        pager.setCurrentItem(1, false);
        idle();
        assertEquals(0f, last.getAlpha(), 0.01f);
        assertEquals(0.75f, last.getScaleX(), 0.01f);
    }

    @Test
    public void galleryPickOpensTheEditorWithTheImage() throws Exception {
        grantAll();
        MediaStoreProvider media = mediaStore();
        // Two rows are added so that picking position 1 must hand on the second row's URI and not
        // simply the first.
        media.add("a.png", 8, 8, 0xFFFF0000);
        Uri second = media.add("b.png", 8, 8, 0xFF00FF00);
        ShadowActivity.IntentForResult gallery = pick(R.id.gallery_gallery_camera_dialog);
        // The gallery option is expected to start the picker with request code 4.
        assertEquals(4, gallery.requestCode);
        ImageSelectAcivity picker = Robolectric.buildActivity(ImageSelectAcivity.class, gallery.intent).setup().get();
        // The picker's grid is the first child of its content view.
        GridView grid = (GridView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 0);
        // Hands the picker's own result code and intent back to the menu, as the platform would
        // after the picker finishes.
        shadowOf(menu).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent editor = next();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(second, editor.getData());
    }

    @Test
    public void cameraShotOpensTheEditorAndACancelSaysSo() {
        grantAll();
        MediaStoreProvider media = mediaStore();
        ShadowActivity.IntentForResult shot = pick(R.id.camera_gallery_camera_dialog);
        assertEquals(3, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture intent carries the URI of a media-store row the menu inserted;
        // MediaStoreProvider ids start at 1, so id minus one indexes paths and gives the file the
        // camera would write.
        Uri row = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File output = new File(media.paths.get((int) ContentUris.parseId(row) - 1));
        assertTrue(output.getName().endsWith(".jpg"));
        // Clearing here means next sees only starts caused by the results delivered below.
        shadowOf(menu).clearNextStartedActivities();
        shadowOf(menu).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // RESULT_OK with no data opens the editor on a file URI of that same output path.
        assertEquals(Uri.fromFile(output), next().getData());
        shadowOf(menu).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        // A cancel shows this toast and starts nothing.
        assertEquals("RESULT!=OK", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void folderOpensOnlyWhenTheOutputFolderHoldsAFile() throws Exception {
        shadowOf(menu).clearNextStartedActivities();
        // The folder path comes from FileUtils; it does not exist yet, which the first click
        // covers.
        File folder = new File(FileUtils.getOutputDirectory(menu));
        menu.findViewById(R.id.btnFolder1).performClick();
        // With no folder at all the button only shows a toast.
        assertEquals("No files are there to show!", ShadowToast.getTextOfLatestToast());
        folder.mkdirs();
        menu.findViewById(R.id.btnFolder1).performClick();
        // An existing but empty folder starts nothing.
        assertNull(next());
        assertTrue(new File(folder, "saved.png").createNewFile());
        menu.findViewById(R.id.btnFolder1).performClick();
        assertEquals(FolderActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        shadowOf(menu).clearNextStartedActivities();
        menu.findViewById(R.id.btnRateUs).performClick();
        // Polled rather than read at once, because the start is not queued right after the click.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.velrenix.usmensuiet", next().getDataString());
    }

    @Test
    public void shareAppOffersTheStoreLink() {
        menu.findViewById(R.id.btnShareApp).performClick();
        // The share button starts a chooser whose EXTRA_INTENT is the send intent carrying the
        // store link as text.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("store/apps/details?id=com.velrenix.usmensuiet"));
    }

    @Test
    public void backTogglesTheExitDialogWhoseButtonsSendFeedbackOrExit() {
        // Back toggles the exit dialog: the first press shows it, the second hides it and the
        // third shows it again.
        menu.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        menu.onBackPressed();
        assertFalse(exit.isShowing());
        menu.onBackPressed();
        // The positive button starts a chooser for a plain-text message while the activity stays
        // open.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent email = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", email.getType());
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        // The neutral button finishes the activity.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void permissionsAreAskedAndThePickersWaitForThem() {
        // This test never calls grantAll, so the request made during setup is still the last one,
        // and the pickers meet permissions that are not held.
        String[] asked = shadowOf(menu).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")));
        // Without the grants, neither dialog option starts an activity for a result.
        assertNull(pick(R.id.gallery_gallery_camera_dialog));
        assertNull(pick(R.id.camera_gallery_camera_dialog));
    }
}
