package com.velrenix.usmensuiet.activity;

import static com.velrenix.usmensuiet.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velrenix.usmensuiet.R;
import com.velrenix.usmensuiet.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;

import app.platform.services.startup.core.init.Initializer;

@RunWith(RobolectricTestRunner.class)
public class FolderAndShareTest {
    private MediaStoreProvider media;
    private String first;
    private String second;

    @Before
    public void twoSavedPictures() {
        media = mediaStore();
        Initializer.initialize(RuntimeEnvironment.getApplication());
        first = FileUtils.saveBitmap(solid(30, 20, 0xFF0000FF), RuntimeEnvironment.getApplication(), "first.png");
        second = FileUtils.saveBitmap(solid(30, 20, 0xFF00FF00), RuntimeEnvironment.getApplication(), null);
    }

    private GridView startFolder(FolderActivity[] out) {
        out[0] = Robolectric.buildActivity(FolderActivity.class).setup().get();
        GridView grid = out[0].findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
        return grid;
    }

    @Test
    public void saveWritesIntoTheOutputFolderAndRegistersIt() throws Exception {
        File saved = new File(second);
        assertEquals(FileUtils.getOutputDirectory(RuntimeEnvironment.getApplication()), saved.getParent());
        assertNotEquals("first.png", saved.getName());
        assertEquals(30, BitmapFactory.decodeStream(new FileInputStream(second)).getWidth());
        assertEquals(java.util.Arrays.asList(first, second), media.paths);
    }

    @Test
    public void folderShowsACellWithAThumbnailPerFile() {
        GridView grid = startFolder(new FolderActivity[1]);
        for (int i = 0; i < 2; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.imageview_suit_frag_row);
            waitFor(() -> thumbnail.getDrawable() != null);
        }
    }

    @Test
    public void tapOpensTheShareScreenWithThePath() {
        FolderActivity[] folder = new FolderActivity[1];
        GridView grid = startFolder(folder);
        String path = (String) grid.getAdapter().getItem(1);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent share = shadowOf(folder[0]).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(path, share.getStringExtra("IMG_PATH"));
    }

    @Test
    public void longPressMenuRemovesTheCellAndItsMediaStoreRow() {
        GridView grid = startFolder(new FolderActivity[1]);
        String path = (String) grid.getAdapter().getItem(0);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = (ListView) popup.getContentView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(media.paths.contains(path));
        assertEquals(1, media.paths.stream().filter(p -> p != null).count());
    }

    @Test
    public void shareScreenShowsTheImageAndSharesIt() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("IMG_PATH", first);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) root.getChildAt(1);
        waitFor(() -> image.getDrawable() != null);
        click(root, "Share");
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(first)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
