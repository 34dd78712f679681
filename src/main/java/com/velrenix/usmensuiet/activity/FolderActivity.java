/*
 * Shows the files in the app's output folder as a thumbnail grid. onCreate sets the static
 * currentFolder, builds the adapter and starts LoadFilesTask. The task lists that folder off the
 * UI thread and hands each absolute path back to the UI thread, where it is appended to imagePaths
 * and the grid refreshes. Tapping a cell opens ShareActivity with that path; long-pressing opens a
 * popup whose item removes the path from the list and deletes its MediaStore row.
 */
package com.velrenix.usmensuiet.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;

import com.velrenix.usmensuiet.R;
import com.velrenix.usmensuiet.utils.AdHelper;
import com.velrenix.usmensuiet.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class FolderActivity extends BaseActivity {
    /**
     * Read by LoadFilesTask.onPreExecute, so it has to be set before the task runs, as onCreate
     * does.
     */
    public static File currentFolder;
    ImageAdapter adapter;
    LoadFilesTask loadTask;

    /**
     * Backs the adapter; it is only touched on the UI thread, from the task's callbacks, the menu
     * and the tap listener.
     */
    ArrayList<String> imagePaths = new ArrayList<>();

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The position indexes imagePaths directly; ShareActivity receives the path under
            // IMG_PATH and FOLDER under FOLDER_ACTIVITY.
            if (imagePaths != null && imagePaths.size() > 0) {
                Intent intent = new Intent(FolderActivity.this, ShareActivity.class);
                intent.putExtra("IMG_PATH", imagePaths.get(i));
                intent.putExtra("FOLDER_ACTIVITY", "FOLDER");
                startActivityForResult(intent, 0);
            }
        }
    };

    /**
     * Finds the MediaStore image row whose _data column equals the file's absolute path and
     * deletes the first match by its _id. With no match nothing is deleted, and the cursor is
     * closed either way.
     */
    private void deleteMediaEntry(File file) {
        String[] projection = {"_id"};
        String[] selectionArgs = {file.getAbsolutePath()};
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver sameContentResolver = getContentResolver();
        Cursor query = sameContentResolver.query(uri, projection, "_data = ?", selectionArgs, null);
        if (query.moveToFirst()) {
            sameContentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, query.getLong(query.getColumnIndexOrThrow("_id"))), null, null);
        }
        query.close();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_folder);

        currentFolder = new File(FileUtils.getOutputDirectory(this));
        try {
            GridView gv = (GridView) findViewById(R.id.gridview);
            adapter = new ImageAdapter(this);
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(itemClickListener);
            // Returning true consumes the long press, so the tap listener does not also fire.
            // Every item of the popup menu removes the pressed position.
            gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                    PopupMenu popup = new PopupMenu(FolderActivity.this, view);
                    popup.getMenuInflater().inflate(R.menu.folder_item_long_click_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            adapter.removeAt(position);
                            return true;
                        }
                    });
                    popup.show();
                    return true;
                }
            });
        } catch (Exception ex) {
        }
        try {
            loadTask = new LoadFilesTask(adapter);
            loadTask.execute();
        } catch (Exception ex) {

        }

        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.adConatiner));
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }

    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public Context context;

        public ImageAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        }

        void addPath(String str) {
            imagePaths.add(str);
            notifyDataSetChanged();
        }

        void clearPaths() {
            imagePaths.clear();
        }

        /**
         * The path is read before removal because remove(i) shifts the later entries down.
         */
        void removeAt(int i) {
            String path = imagePaths.get(i);
            imagePaths.remove(i);
            deleteMediaEntry(new File(path));
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int i) {
            return imagePaths.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row view is reused; only a null one is inflated.
            View layout = view;
            if (view == null) {
                layout = this.inflater.inflate(R.layout.suit_fragment_row, null);
            }
            ImageView imageView = (ImageView) layout.findViewById(R.id.imageview_suit_frag_row);
            // Glide loads the file path asynchronously into the row's image view, replacing any
            // earlier request on a reused view.
            com.bumptech.glide.Glide.with(this.context).load(imagePaths.get(i)).into(imageView);
            return layout;
        }
    }

    /**
     * The pre, progress and post callbacks run on the UI thread; only the directory listing runs
     * in the background.
     */
    public class LoadFilesTask extends AsyncTask<Void, String, Void> {
        ImageAdapter adapter;
        File folder;

        public LoadFilesTask(ImageAdapter imageAdapter) {
            this.adapter = imageAdapter;
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            try {
                // Lists every entry, not only images. A missing or unreadable folder gives null
                // and ends the task with the grid left empty.
                File[] listFiles = folder.listFiles();
                if (listFiles == null) {
                    return null;
                }
                for (File absolutePath : listFiles) {
                    publishProgress(new String[]{absolutePath.getAbsolutePath()});
                    // Cancellation is checked after each path is published, so one more path can
                    // still reach the grid.
                    if (isCancelled()) {
                        return null;
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            adapter.notifyDataSetChanged();
            super.onPostExecute(voidR);
        }

        @Override
        protected void onPreExecute() {
            // The folder is copied here on the UI thread, and the list cleared, before the
            // background listing starts.
            folder = FolderActivity.currentFolder;
            adapter.clearPaths();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... strArr) {
            adapter.addPath(strArr[0]);
            super.onProgressUpdate(strArr);
        }
    }

}
