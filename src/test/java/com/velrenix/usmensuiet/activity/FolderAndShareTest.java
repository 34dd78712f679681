/*
 * Robolectric tests of picture saving and of the folder and share screens. Before each test two
 * solid-colour 30 by 20 bitmaps are saved through FileUtils.saveBitmap: the first under the name
 * first.png, the second with a null name. Most tests open FolderActivity, wait until its grid has
 * two cells, and then check the thumbnails, a tap that starts ShareActivity with the IMG_PATH
 * extra, and the long-press popup that deletes a file along with its media store row. The last
 * test starts ShareActivity directly and checks what its Share button sends.
 */
package com.velrenix.usmensuiet.activity;

import static com.velrenix.usmensuiet.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.*;

import com.velrenix.usmensuiet.R;
import com.velrenix.usmensuiet.utils.FileUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.util.Arrays;

import app.platform.services.startup.core.init.Initializer;

@RunWith(RobolectricTestRunner.class)
public class FolderAndShareTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests read the paths recorded here, in the order they were registered, to check what the
     * media store received.
     */
    MediaStoreProvider media = mediaStore();
    String first;
    String second;
    FolderActivity folder;
    GridView grid;

    @Before
    public void twoSavedPictures() {
        Initializer.initialize(app);
        first = FileUtils.saveBitmap(solid(30, 20, 0xFF0000FF), app, "first.png");
        // A null name leaves the file name to saveBitmap; the first test checks only that the
        // result is not first.png.
        second = FileUtils.saveBitmap(solid(30, 20, 0xFF00FF00), app, null);
    }

    void openFolder() {
        folder = Robolectric.buildActivity(FolderActivity.class).setup().get();
        grid = folder.findViewById(R.id.gridview);
        // Cells may appear after setup returns, so the test waits for both of them instead of
        // reading the grid at once.
        waitFor(() -> grid.getChildCount() == 2);
    }

    @Test
    public void saveWritesIntoTheOutputFolderAndRegistersIt() throws Exception {
        File saved = new File(second);
        // The parent directory and the decoded width of 30 together show that the bitmap was
        // written intact into the output folder.
        assertEquals(FileUtils.getOutputDirectory(app), saved.getParent());
        assertNotEquals("first.png", saved.getName());
        assertEquals(30, BitmapFactory.decodeStream(new FileInputStream(saved)).getWidth());
        // The order matches the order of the saves, so each save registers exactly one path.
        assertEquals(Arrays.asList(first, second), media.paths);
    }

    @Test
    public void folderShowsACellWithAThumbnailPerFile() {
        openFolder();
        for (int i = 0; i < 2; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.imageview_suit_frag_row);
            // Each cell is awaited separately, and only the presence of a drawable is checked, not
            // its pixels.
            waitFor(() -> thumbnail.getDrawable() != null);
        }
    }

    @Test
    public void tapOpensTheShareScreenWithThePath() {
        openFolder();
        // Position 1 is clicked so that the extra is compared with the second item, which rules
        // out a screen that always passes the first.
        grid.performItemClick(null, 1, 0);
        Intent share = shadowOf(folder).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(grid.getAdapter().getItem(1), share.getStringExtra("IMG_PATH"));
    }

    @Test
    public void longPressMenuRemovesTheCellAndItsMediaStoreRow() {
        openFolder();
        Object path = grid.getAdapter().getItem(0);
        // The listener is called directly with cell 0 and position 0, with no touch simulated.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ListView) popup.getContentView()).performItemClick(null, 0, 0);
        // Row 0 of the popup list is taken as the delete action: one cell must remain, and the
        // pressed path must leave the media store.
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(media.paths.contains(path));
        // The remaining item keeps its media store row, so only the pressed file was removed.
        assertTrue(media.paths.contains(grid.getAdapter().getItem(0)));
    }

    @Test
    public void shareScreenShowsTheImageAndSharesIt() {
        Intent open = new Intent(app, ShareActivity.class).putExtra("IMG_PATH", first);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        ImageView image = (ImageView) content(share, 1);
        waitFor(() -> image.getDrawable() != null);
        click(share, "Share");
        // The started intent carries the send intent under EXTRA_INTENT, so it is unwrapped before
        // its action and stream are checked.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(first)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
