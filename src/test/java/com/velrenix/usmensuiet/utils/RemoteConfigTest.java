/*
 * Robolectric tests of how NewYorkMenu applies fetched remote config values. source writes
 * properties to a temporary file and points the system property remote.config.url at it, and
 * FirebaseRemoteConfig.fetch reads from there on its own thread. Each test starts the menu and
 * waits for AppConfig fields, a dialog or a toast to show that the fetch has been applied. After
 * each test an empty file is fetched and activated so that no values carry over, and then the
 * property is cleared.
 */
package com.velrenix.usmensuiet.utils;

import static com.velrenix.usmensuiet.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velrenix.usmensuiet.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * These fields change only after the background fetch completes, so assertions wait on them
     * rather than reading them right after start.
     */
    AppConfig config = AppConfig.getInstance();

    static void source(String properties) throws IOException {
        File file = File.createTempFile("remote", ".properties");
        Files.write(file.toPath(), properties.getBytes());
        System.setProperty("remote.config.url", file.toURI().toString());
    }

    static NewYorkMenu start() {
        return Robolectric.buildActivity(NewYorkMenu.class).setup().get();
    }

    @After
    public void emptyValues() throws IOException {
        source("");
        // Waiting for the fetch to complete ensures activateFetched swaps in the empty set and not
        // the previous test's values.
        waitFor(FirebaseRemoteConfig.getInstance().fetch(0)::isComplete);
        FirebaseRemoteConfig.getInstance().activateFetched();
        // The property is cleared last, after the fetch has read it, so a test that sets no source
        // sees it unset.
        System.clearProperty("remote.config.url");
    }

    @Test
    public void fetchFillsAppConfigAndSwitchesTheBanner() throws IOException {
        source("apppromotionalurl=http://promo\nstickers_remote_path=sr/\nstickers_file_path=sf\n"
                + "suit_remote_base_path=ur/\nsuit_file_name=uf\nbg_remote_base_path=br/\nbg_filepath=bf\n"
                + "restrictedversioncode=42\ndonotshowmobfoxbanner=true\n");
        NewYorkMenu menu = start();
        // 42 is used as the signal that this fetch's values have reached AppConfig.
        waitFor(() -> config.restrictedVersionCode == 42);
        assertArrayEquals(new String[]{"http://promo", "sr/", "sf", "ur/", "uf", "br/", "bf"},
                new String[]{config.promotionalUrl, config.stickersRemotePath, config.stickersFilePath,
                        config.suitRemoteBasePath, config.suitFileName, config.bgRemoteBasePath, config.bgFilePath});
        // donotshowmobfoxbanner=true leads to a hidden ad container.
        assertEquals(View.GONE, menu.findViewById(R.id.adContainer).getVisibility());
        source("apppromotionalurl=second\nrestrictedversioncode=soon\ndonotshowmobfoxbanner=false\n");
        NewYorkMenu second = start();
        // The wait is on the URL, because restrictedVersionCode is not expected to change here.
        waitFor(() -> "second".equals(config.promotionalUrl));
        // The value soon is not a number, and the earlier 42 stays in place.
        assertEquals(42, config.restrictedVersionCode);
        assertEquals(View.VISIBLE, second.findViewById(R.id.adContainer).getVisibility());
    }

    @Test
    public void updateFlagShowsTheUpdateDialogWhoseUpdateOpensTheStore() throws IOException {
        source("isupdateavailable=true\n");
        NewYorkMenu menu = start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Earlier starts are discarded so that the next started activity can only come from the
        // dialog's positive button.
        shadowOf(menu).clearNextStartedActivities();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.velrenix.usmensuiet", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutASourceTheFetchFailsAndTheScreenSaysSo() {
        start();
        // With no source, fetch fails with IllegalStateException, whose message the screen shows
        // after Exception:; a Task Unsuccessful toast is expected as well.
        waitFor(() -> ShadowToast.showedToast("Exception:remote.config.url is not set"));
        assertTrue(ShadowToast.showedToast("Task Unsuccessful"));
    }
}
