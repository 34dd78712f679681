package com.velrenix.usmensuiet.utils;

import static com.velrenix.usmensuiet.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velrenix.usmensuiet.NewYorkMenu;
import com.velrenix.usmensuiet.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final AppConfig config = AppConfig.getInstance();

    private static void source(String properties) throws IOException {
        File file = File.createTempFile("remote", ".properties");
        Files.write(file.toPath(), properties.getBytes());
        System.setProperty("remote.config.url", file.toURI().toString());
    }

    private static NewYorkMenu start() {
        return Robolectric.buildActivity(NewYorkMenu.class).setup().get();
    }

    /** Later tests start from empty remote values. */
    @After
    public void emptyValues() throws IOException {
        source("");
        Task<Void> fetch = FirebaseRemoteConfig.e().b(0);
        waitFor(fetch::isComplete);
        FirebaseRemoteConfig.e().a();
        System.clearProperty("remote.config.url");
    }

    @Test
    public void fetchFillsAppConfigAndHidesTheBanner() throws IOException {
        source("apppromotionalurl=http://promo\nstickers_remote_path=sr/\nstickers_file_path=sf\n"
                + "suit_remote_base_path=ur/\nsuit_file_name=uf\nbg_remote_base_path=br/\nbg_filepath=bf\n"
                + "restrictedversioncode=42\ndonotshowmobfoxbanner=true\n");
        NewYorkMenu menu = start();
        waitFor(() -> config.restrictedVersionCode == 42);
        assertArrayEquals(new String[]{"http://promo", "sr/", "sf", "ur/", "uf", "br/", "bf"},
                new String[]{config.promotionalUrl, config.stickersRemotePath, config.stickersFilePath,
                        config.suitRemoteBasePath, config.suitFileName, config.bgRemoteBasePath, config.bgFilePath});
        assertEquals(View.GONE, menu.findViewById(R.id.adContainer).getVisibility());
    }

    @Test
    public void nonNumericVersionCodeKeepsTheOldOneAndTheBannerShows() throws IOException {
        config.setRestrictedVersionCode(7);
        source("apppromotionalurl=second\nrestrictedversioncode=soon\ndonotshowmobfoxbanner=false\n");
        NewYorkMenu menu = start();
        waitFor(() -> "second".equals(config.promotionalUrl));
        assertEquals(7, config.restrictedVersionCode);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.adContainer).getVisibility());
    }

    @Test
    public void updateFlagShowsTheUpdateDialogWhoseUpdateOpensTheStore() throws IOException {
        source("isupdateavailable=true\n");
        NewYorkMenu menu = start();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(menu).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.velrenix.usmensuiet", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutASourceTheFetchFailsAndTheScreenSaysSo() {
        start();
        waitFor(() -> ShadowToast.showedToast("Exception:remote.config.url is not set"));
        assertTrue(ShadowToast.showedToast("Task Unsuccessful"));
    }
}
