package com.velrenix.usmensuiet;

import static com.velrenix.usmensuiet.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.gallery.activity.ImageSelectAcivity;
import com.velrenix.usmensuiet.activity.EditorActivity;
import com.velrenix.usmensuiet.activity.FolderActivity;
import com.velrenix.usmensuiet.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewYorkMenuTest {

    private NewYorkMenu start() {
        NewYorkMenu menu = Robolectric.buildActivity(NewYorkMenu.class).setup().get();
        shadowOf(menu).clearNextStartedActivities();
        return menu;
    }

    private Intent pick(NewYorkMenu menu, int option) {
        menu.findViewById(R.id.btnStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    private int filledDotX(android.view.View indicator, int color) {
        Bitmap dots = render(indicator);
        for (int x = 0; x < dots.getWidth(); x++) {
            if (dots.getPixel(x, dots.getHeight() / 2) == color) return x;
        }
        return -1;
    }

    @Test
    public void pagerShowsThreePagesAndScrollsEveryTwoSeconds() {
        NewYorkMenu menu = start();
        ViewPager pager = menu.findViewById(R.id.view_pager);
        android.view.View indicator = menu.findViewById(R.id.indicator);
        int fill = ContextCompat.getColor(menu, R.color.colorPrimary);
        assertEquals(3, pager.getAdapter().getCount());
        int firstDot = filledDotX(indicator, fill);
        assertTrue(firstDot >= 0);
        // The bound of the back-and-forth is the count of attached pages, so it sets off late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(filledDotX(indicator, fill) > firstDot);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, pager.getCurrentItem());
        // ZoomPageTransformer: the page right of the current one is faded out and shrunk.
        android.view.View next = pager.getChildAt(pager.getChildCount() - 1);
        assertNotNull(((android.widget.ImageView) pager.getChildAt(0).findViewById(R.id.menu_pager_imageview)).getDrawable());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, next.getAlpha(), 0.01f);
        assertEquals(0.75f, next.getScaleX(), 0.01f);
    }

    @Test
    public void galleryPickOpensTheEditorWithTheImage() throws Exception {
        grantAll();
        MediaStoreProvider media = mediaStore();
        media.paths.add(new File(imageFile("a.png", 8, 8, 0xFFFF0000).getPath()).getPath());
        media.paths.add(new File(imageFile("b.png", 8, 8, 0xFF00FF00).getPath()).getPath());
        NewYorkMenu menu = start();
        Intent gallery = pick(menu, R.id.gallery_gallery_camera_dialog);
        assertEquals(ImageSelectAcivity.class.getName(), gallery.getComponent().getClassName());

        ImageSelectAcivity picker = Robolectric.buildActivity(ImageSelectAcivity.class, gallery).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri picked = shadowOf(picker).getResultIntent().getData();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2", picked.toString());

        shadowOf(menu).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked, editor.getData());
    }

    @Test
    public void cameraShotOpensTheEditorAndACancelSaysSo() {
        grantAll();
        MediaStoreProvider media = mediaStore();
        NewYorkMenu menu = start();
        menu.findViewById(R.id.btnStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_gallery_camera_dialog).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(3, shot.requestCode);
        Intent camera = shot.intent;
        shadowOf(menu).clearNextStartedActivities();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The platform hands the camera the media store row of the new file.
        Uri row = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Uri output = Uri.fromFile(new File(media.paths.get((int) android.content.ContentUris.parseId(row) - 1)));
        assertTrue(output.getPath().endsWith(".jpg"));

        shadowOf(menu).receiveResult(camera, Activity.RESULT_OK, null);
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(output, editor.getData());

        shadowOf(menu).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals("RESULT!=OK", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void folderOpensOnlyWhenTheOutputFolderHoldsAFile() throws Exception {
        NewYorkMenu menu = start();
        File folder = new File(FileUtils.getOutputDirectory(menu));
        menu.findViewById(R.id.btnFolder1).performClick();
        assertEquals("No files are there to show!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        folder.mkdirs();
        menu.findViewById(R.id.btnFolder1).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());

        assertTrue(new File(folder, "saved.png").createNewFile());
        menu.findViewById(R.id.btnFolder1).performClick();
        assertEquals(FolderActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        NewYorkMenu menu = start();
        menu.findViewById(R.id.btnRateUs).performClick();
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.velrenix.usmensuiet", store.getDataString());
    }

    @Test
    public void shareAppOffersTheStoreLink() {
        NewYorkMenu menu = start();
        menu.findViewById(R.id.btnShareApp).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.velrenix.usmensuiet"));
    }

    @Test
    public void backTogglesTheExitDialogWhoseButtonsExitOrSendFeedback() {
        NewYorkMenu menu = start();
        menu.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        menu.onBackPressed();
        assertFalse(exit.isShowing());

        menu.onBackPressed();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertFalse(menu.isFinishing());

        menu.onBackPressed();
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void permissionsAreAskedAndThePickersWaitForThem() {
        NewYorkMenu menu = start();
        assertTrue(java.util.Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions)
                .containsAll(java.util.Arrays.asList("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")));
        assertNull(pick(menu, R.id.gallery_gallery_camera_dialog));
        assertNull(pick(menu, R.id.camera_gallery_camera_dialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
    }
}
