/*
 * Runs an editing screen around one working bitmap. The bitmap sits in an image view that the user
 * can drag, pinch-zoom and twist, with stickers and a replaceable background layered with it
 * inside a work view. Edits made on other screens travel through singleton holders:
 * launchEditorFor and launchFilterActivity put currentBitmap in a holder and start a screen with a
 * request code, and onActivityResult reads the matching holder back into setEditedBitmap. Side
 * panels are fragments added under the tag "text", and onBackPressed removes them before anything
 * else. Saving captures the whole work view, not just the bitmap, and passes the saved path to the
 * share screen.
 */
package com.beldarex;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.cutout.data.CutoutHolder;
import app.platform.services.startup.core.init.Initializer;
import app.tools.bitmap.BitmapTransformer;

import com.featurecrop.activity.FeatureCutActivity;
import com.velrenix.usmensuiet.R;
import com.velrenix.usmensuiet.activity.BaseActivity;
import com.velrenix.usmensuiet.activity.ShareActivity;
import com.velrenix.usmensuiet.utils.AdHelper;
import com.velrenix.usmensuiet.utils.AdHelper2;
import com.velrenix.usmensuiet.utils.BackgroundFragment;
import com.velrenix.usmensuiet.utils.FileUtils;
import com.velrenix.usmensuiet.utils.ImageHolder;
import com.velrenix.usmensuiet.utils.PermissionHelper;
import com.gallery.activity.GalleryHelper;
import com.imageeraser.BgEraserActivity;
import com.imageeraser.BgEraserTarget;
import com.imageeraser.BitmapHolder;
import com.imageeraser.EraserSharedData;
import com.panel.PanelCallbacks;
import com.panel.SuitEditAdjBottomPanel;
import com.stickers.EffectsFragment;
import com.stickers.StickerFragment;
import com.stickers.StickerManager;
import com.view.StickerView;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SuitEditorAdjActivity extends BaseActivity implements View.OnTouchListener {

    private ImageView imageView;
    private SuitEditAdjBottomPanel bottomPanel;
    private FrameLayout workView;
    private ProgressDialog progressDialog;
    /**
     * The working image. onCreate takes it from EditorBitmapHolder, flipVertically and
     * setEditedBitmap replace it, and launchEditorFor and launchFilterActivity hand it to other
     * screens.
     */
    private Bitmap currentBitmap;

    /**
     * Finger spacing when the second pointer went down; the divisor for the pinch scale.
     */
    private float oldDist = 1.0f;
    /**
     * Angle in degrees between the two pointers at second-pointer down; a move rotates by newR
     * minus this.
     */
    private float oldR = 0;
    private float newR = 0;
    /**
     * Filled on each second-pointer down; a move rotates only once this is non-null.
     */
    private float[] lastEvent = null;

    private PointF start = new PointF();
    private PointF mid = new PointF();

    /**
     * Snapshot of matrix at the start of a gesture. Each move rebuilds matrix from it, so
     * translations and scales do not pile up from one move event to the next.
     */
    private Matrix savedMatrix = new Matrix();
    private Matrix matrix = new Matrix();

    /**
     * Set by openCamera and given the photo's file Uri when request 4 returns OK.
     */
    private PanelCallbacks.ImageResultCallback resultCallback;
    /**
     * Output file for the camera; package-visible, and written to the saved state so it survives
     * recreation.
     */
    String imagePath;

    // 0: none, 1: drag, 2: zoom and rotate
    private int mode = 0;

    /**
     * Skips null and already-recycled bitmaps, so callers can pass either.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }


    /**
     * The bitmap arrives through AdHelper2's callback and becomes the work view background, not
     * the edited image.
     */
    private void loadBitmapFromPath(String path) {
        AdHelper2.loadBitmap(path, new AdHelper2.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                setBackgroundBitmap(bitmap);
            }
        });
    }

    /**
     * The direction argument 2 goes to BitmapTransformer as it stands. The view is refreshed only
     * when a bitmap comes back.
     */
    private void flipVertically() {
        currentBitmap = BitmapTransformer.getInstance().flip(currentBitmap, 2, true);
        if (currentBitmap != null) {
            imageView.setImageBitmap(currentBitmap);
        }
    }


    /**
     * Starts the filter screen by class name inside this package with request 0. The image travels
     * through ImageHolder, and onActivityResult reads it back from there. A failed launch logs the
     * stack trace and the package code path, then shows a toast.
     */
    private void launchFilterActivity() {

        try {
            Intent intent = new Intent().setClassName(getPackageName(), "com.formation.filter.activity.FilterActivity");
            ImageHolder.getInstance().setBitmap(currentBitmap);
            this.startActivityForResult(intent, 0);
        } catch (Exception e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            Log.d("EditorActivity", writer.toString());
            Log.d("EditorActivity", this.getBaseContext().getPackageCodePath());
            Toast.makeText(this, "Error Launching", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Writes the midpoint of the first two pointers into point; pointers at (100, 200) and (300,
     * 400) give (200, 300).
     */
    private void mid(PointF point, MotionEvent motionEvent) {
        float f = motionEvent.getX(0) + motionEvent.getX(1);
        float f2 = motionEvent.getY(0) + motionEvent.getY(1);
        point.set(f / 2, f2 / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, taken from atan2, so it lies
     * between -180 and 180. Pointer 0 at (10, 10) and pointer 1 at (0, 0) give 45.
     */
    private float findR1(MotionEvent motionEvent) {

        float f = (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));

        return f;
    }

    /**
     * Null or recycled input is ignored. The incoming bitmap is recycled at the end, so callers
     * must not use it afterwards; an immutable one, which Bitmap.createBitmap returns unchanged,
     * is kept as currentBitmap instead.
     */
    private void setEditedBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
            recycleBitmap(currentBitmap);
            Bitmap b = Bitmap.createBitmap(bitmap);
            currentBitmap = b;
            imageView.setImageBitmap(b);
            if (b != bitmap)
                recycleBitmap(bitmap);
        }
    }


    /**
     * Straight-line distance between the first two pointers; (0, 0) and (30, 40) give 50.
     */
    private float spacing(MotionEvent motionEvent) {
        float f = motionEvent.getX(0) - motionEvent.getX(1);
        float f2 = motionEvent.getY(0) - motionEvent.getY(1);

        return (float) Math.sqrt(f * f + f2 * f2);
    }


    @Override
    protected void onFeatureSelected(String s) {
        // Only feature names containing formationfilter are handled; every other name is ignored.
        if (!s.contains("formationfilter"))
            return;

        launchFilterActivity();
    }


    @Override
    public void saveAndShare() {
        super.saveAndShare();
        workView.invalidate();
        progressDialog.show();
        // The view is captured and the capture copied here on the UI thread; only saving the copy
        // runs on a worker thread. The dialog, the navigation and finish() go back through a
        // main-looper handler.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        final Handler h = new Handler(Looper.getMainLooper());
        workView.setDrawingCacheEnabled(true);
        workView.buildDrawingCache();
        // createBitmap copies the cache, so the copy survives destroyDrawingCache on the next line
        // and can be saved on the worker thread.
        final Bitmap bitmap = Bitmap.createBitmap(workView.getDrawingCache());
        workView.destroyDrawingCache();
        workView.setWillNotCacheDrawing(false);
        pool.execute(new Runnable() {


            @Override
            public void run() {


                // saveBitmap runs off the UI thread; its returned path is what the share screen
                // receives.
                final String s = FileUtils.saveBitmap(bitmap, SuitEditorAdjActivity.this, null);

                h.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(SuitEditorAdjActivity.this, ShareActivity.class);
                        // s + "" turns a null path into the text "null" on the intent.
                        intent.putExtra("IMG_PATH", s + "");
                        startActivity(intent);
                        // The capture is recycled only once the save has finished and the share
                        // screen has been started.
                        recycleBitmap(bitmap);
                        finish();
                    }
                });
            }
        });
        // The queued save still runs; the thread ends after it.
        pool.shutdown();


    }


    @Override
    public void showTextPanel() {
        // A path picked in this panel replaces the work view background; currentBitmap is not
        // touched.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BackgroundFragment panel_text = BackgroundFragment.newInstance(new BackgroundFragment.TextCallback() {
            @Override
            public void onPathSelected(String path) {
                loadBitmapFromPath(path);
            }
        });
        transaction.add(R.id.rel_content, panel_text, "text");
        transaction.commit();
    }


    @Override
    public void showRewardedVideoDialog(boolean dialog, StickerFragment.RewardCallback rcb) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.RewardedVideo_watch_title);
        builder.setMessage(R.string.rewarded_video_mesage);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AdHelper.showRewardedAd(SuitEditorAdjActivity.this, rcb);
            }
        });

        builder.setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Asks a camera app to write to imagePath with request 4. The path is a new file from
     * BitmapTransformer when external storage is mounted, otherwise a timestamp-named jpg in the
     * external cache dir. On an exception it only logs, so no camera starts, but cb stays stored.
     */
    public void openCamera(PanelCallbacks.ImageResultCallback cb) {

        resultCallback = cb;

        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent AddImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                imagePath = BitmapTransformer.createImageFile().getAbsolutePath();
                AddImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
                startActivityForResult(AddImageIntent, 4);
            } else {
                Intent AddImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                imagePath = new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg").getAbsolutePath();
                AddImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
                startActivityForResult(AddImageIntent, 4);
            }
        } catch (Exception e) {
            Log.d("SuitEditorAdj", "openCamera: " + e.getMessage());
        }

    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        // The drawable is built with this activity's resources, so it scales for the screen
        // density.
        setBackgroundDrawable(new BitmapDrawable(getResources(), backgroundBitmap));
    }

    public void setBackgroundDrawable(Drawable drawable) {
        // A null drawable keeps the current background.
        if (drawable != null) {
            workView.setBackground(drawable);
        }
    }


    public void showGalleryPanel(GalleryHelper.GalleryCallback cb) {
        // The top bar is hidden while the gallery is open; onBackPressed shows it again when it
        // removes a fragment tagged text.
        findViewById(R.id.top_bar_editor).setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rel_content, GalleryHelper.newInstance(cb), "text");
        transaction.commit();
    }

    public void showStickerPanel() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        StickerFragment panel_text = new StickerFragment();
        transaction.add(R.id.rel_content, panel_text, "text");
        transaction.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result changes nothing, whatever the request.
        if (resultCode != RESULT_OK)
            return;

        // 0: filter, 4: camera, 5: feature cut, 6: background eraser, 7: square crop
        if (requestCode == 0) {
            setEditedBitmap(ImageHolder.getInstance().getBitmap(true, true));

        } else if (requestCode == 6) {

            // The eraser and the square crop both return their result through BitmapHolder.
            setEditedBitmap(BitmapHolder.getInstance().getBitmap());
        } else if (requestCode == 7) {
            setEditedBitmap(BitmapHolder.getInstance().getBitmap());
        } else if (requestCode == 4) {
            // imagePath was set by openCamera or restored in onCreate. The photo is not loaded
            // here; its file Uri goes to resultCallback.
            Uri localUri = Uri.fromFile(new File(imagePath));

            if (resultCallback != null) {
                resultCallback.onImageResult(localUri);
            }

        } else if (requestCode == 5) {

            try {
                // Any exception here leaves the current bitmap unchanged, and is logged.
                setEditedBitmap(CutoutHolder.getInstance().getBitmap(true, true));
            } catch (Exception e) {
                Log.d("SuitEditorAdj", "feature cut: " + e.getMessage());
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Stickers are deselected on every back press. Each press removes one fragment tagged text
        // if one is found; otherwise the bottom panel may handle the press before the activity
        // closes.
        StickerManager.deselectAll();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("text");
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            // The bar is made visible whichever panel was removed, though only the gallery panel
            // hides it.
            findViewById(R.id.top_bar_editor).setVisibility(View.VISIBLE);
        } else {
            if (!bottomPanel.handleBack()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suit_editor_adj);
        // Restored before any camera result can be handled, so request 4 after recreation still
        // finds its file.
        if (savedInstanceState != null)
            imagePath = savedInstanceState.getString("imagePath");

        Initializer.initialize(getApplicationContext());

        // StickerManager.topView is static state shared with the sticker classes. A touch-down on
        // it deselects every sticker, and returning false leaves the touch unconsumed.
        StickerManager.topView = (RelativeLayout) findViewById(R.id.sticker_topView);
        StickerManager.topView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    StickerManager.deselectAll();
                }
                return false;
            }
        });
        // Brought to the front so it is the first view offered touches.
        StickerManager.topView.bringToFront();

        imageView = (ImageView) findViewById(R.id.imageView);
        final StickerView sticker_view = (StickerView) findViewById(R.id.sticker_view_bear);

        workView = (FrameLayout) findViewById(R.id.rel_ed_work_view);
        // Runs on every layout pass because the listener is never removed. A pass that finds
        // workView at a new size sizes the overlay, sticker view and image view to it and attaches
        // the sticker view again.
        workView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FrameLayout.LayoutParams sticker_top_view_params = (FrameLayout.LayoutParams) StickerManager.topView.getLayoutParams();
                // The overlay size is written before the early return, so it follows workView on
                // every pass.
                sticker_top_view_params.width = workView.getWidth();
                sticker_top_view_params.height = workView.getHeight();

                FrameLayout.LayoutParams sticker_view_params = (FrameLayout.LayoutParams) sticker_view.getLayoutParams();
                // Setting layout params asks for another pass, so an unchanged size stops here.
                if (sticker_view_params.width == workView.getWidth() && sticker_view_params.height == workView.getHeight())
                    return;
                sticker_view_params.width = workView.getWidth();
                sticker_view_params.height = workView.getHeight();
                sticker_view.setLayoutParams(sticker_view_params);

                // The image view gets the same params object as the sticker view, so the two stay
                // the same size.
                imageView.setLayoutParams(sticker_view_params);

                attachStickerView(sticker_view);

            }
        });

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);

        AdHelper.loadBanner(this, adContainer);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        // onDestroy clears this holder, so the image is only available while this screen exists.
        currentBitmap = EditorBitmapHolder.getInstance().getBitmap();

        imageView.setImageBitmap(currentBitmap);
        // Touches on the image move its matrix through this activity's onTouch.
        imageView.setOnTouchListener(this);
        bottomPanel = (SuitEditAdjBottomPanel) findViewById(R.id.panel_bottommenu);

        ImageButton ib_col_flipY = (ImageButton) findViewById(R.id.ib_col_flipY);
        ib_col_flipY.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                flipVertically();
            }
        });


        ImageButton ib_col_save = (ImageButton) findViewById(R.id.ib_col_save);
        ib_col_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StickerManager.deselectAll();
                // Saving goes ahead only if the storage check passes; 0 is the code handed to the
                // permission helper.
                if (PermissionHelper.checkStoragePermission(SuitEditorAdjActivity.this, 0)) {
                    saveAndShare();

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EditorBitmapHolder.getInstance().clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera's result can reach a recreated screen, which reads the photo from this path.
        outState.putString("imagePath", imagePath);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // ACTION_MASK strips the pointer index, so second-finger events match POINTER_DOWN and
        // POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = 1;
                break;
            case MotionEvent.ACTION_UP:
                mode = 0;
                break;
            // Lifting either of two fingers ends the gesture. The finger still down does not drag
            // again until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);

                // Zoom mode starts only when the fingers are more than 10 px apart, which keeps
                // oldDist from being a tiny divisor.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    mid(mid, event);
                    mode = 2;
                }
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);

                oldR = findR1(event);

                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == 1) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x,
                            event.getY() - start.y);
                } else if (mode == 2) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Scale is measured against the spacing at second-pointer down. With
                        // oldDist 100 and newDist 150 the image is scaled by 1.5 about mid.
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }

                    // Rotation is added after the scale, about the current midpoint, by the change
                    // in angle since second-pointer down; oldR 30 and newR 45 turn the image 15
                    // degrees. mid is updated here, so later scales pivot on the new midpoint.
                    if (lastEvent != null && event.getPointerCount() == 2) {

                        newR = findR1(event);
                        float r = newR - oldR;
                        mid(mid, event);
                        matrix.postRotate(r, mid.x, mid.y);

                    }

                }
                break;
        }

        // Applied after every event, including actions the switch does not handle.
        imageView.setImageMatrix(matrix);

        // Returning true keeps this view receiving the rest of the gesture, including move events.
        return true;
    }


    public void showEffectsPanel() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        EffectsFragment panel_text = new EffectsFragment();
        transaction.add(R.id.rel_content, panel_text, "text");
        transaction.commit();
    }

    /**
     * The target class picks the hand-off. The eraser gets currentBitmap in BitmapHolder and
     * EraserSharedData.sourceBitmap with request 6. The square crop gets it in BitmapHolder with
     * request 7, and the feature cut gets it in CutoutHolder with request 5. Any other class
     * starts nothing.
     */
    public void launchEditorFor(Class<?> target) {
        if (target == BgEraserTarget.class) {
            BitmapHolder.getInstance().setBitmap(currentBitmap);

            EraserSharedData.sourceBitmap = currentBitmap;

            Intent intent = new Intent(this, BgEraserActivity.class);
            this.startActivityForResult(intent, 6);
        } else if (target == com.beldarex.SquareCropActivity.class) {
            BitmapHolder.getInstance().setBitmap(currentBitmap);
            this.startActivityForResult(new Intent(this, target), 7);
        } else if (target == FeatureCutActivity.class) {
            CutoutHolder.getInstance().setBitmap(currentBitmap);
            this.startActivityForResult(new Intent(this, target), 5);
        }
    }
}
