/*
 * Hosts the suit editor: a SuitView shows a person's image under a suit asset, and this activity
 * feeds it images and routes edits. Images arrive from the launching intent (decoded, then also
 * sent to the cropper), from the image picker, from the camera, or back from sub-editors. Each
 * outgoing request hands the current source bitmap through a static holder and tags
 * startActivityForResult with a code that onActivityResult matches to read the edited bitmap back.
 * Side panels are fragments added over rel_content under one shared tag, and back removes them
 * before the bottom panel and the exit dialog are consulted.
 */
package com.velrenix.usmensuiet.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import b.d.a.MaskHolder;
import b.d.b.PhotoActivity;
import b.e.a.FaceHolder;
import app.cutout.data.CutoutHolder;
import app.tools.bitmap.BitmapTransformer;

import com.beldarex.EditorBitmapHolder;
import com.beldarex.SuitEditorAdjActivity;
import com.facecrop.activity.FaceCropActivity;
import com.featurecrop.activity.FeatureCutActivity;
import com.velrenix.usmensuiet.R;
import com.velrenix.usmensuiet.utils.AdHelper;
import com.velrenix.usmensuiet.utils.AdHelper2;
import com.velrenix.usmensuiet.utils.BackgroundFragment;
import com.velrenix.usmensuiet.utils.ImageHolder;
import com.velrenix.usmensuiet.utils.TextFragment;
import com.gallery.activity.GalleryHelper;
import com.gallery.activity.ImageSelectAcivity;
import com.imageeraser.BgEraserActivity;
import com.imageeraser.BgEraserTarget;
import com.imageeraser.BitmapHolder;
import com.imageeraser.EraserSharedData;
import com.panel.BottomPanel;
import com.panel.PanelCallbacks;
import com.stickers.EffectsFragment;
import com.stickers.StickerFragment;
import com.stickers.StickerManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.view.SuitView;
import com.widgets.VerticalSeekBar;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class EditorActivity extends BaseActivity {
    private SuitView suitView;
    private ImageButton flipXButton;
    private ImageButton saveButton;
    /**
     * Most recent image decoded by loadInputImage; it is recycled when a newer decode replaces it
     * on screen, and again in onDestroy.
     */
    private Bitmap inputBitmap;
    private AlertDialog exitDialog;
    private ProgressDialog progressDialog;
    ImageView flipYView;
    /**
     * Path of the file the camera was told to write, set by openCamera and read when request code
     * 6 returns.
     */
    String cameraImagePath;
    /**
     * Receives the camera image's Uri for request code 6; each openCamera call replaces it.
     */
    private PanelCallbacks.ImageResultCallback pendingCallback;
    private BottomPanel bottomPanel;


    /**
     * Opens the cropper library's activity on the uri; its result comes back to onActivityResult
     * under the cropper's request code and is decoded through loadInputImage.
     */
    private void startCrop(Uri uri) {
        CropImage.activity(uri)
                .start(this);
    }

    /**
     * Accepts null and already-recycled bitmaps, so callers can pass whatever they hold.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();

    }

    /**
     * Decodes off the UI thread, bounded by AdHelper2.maxWidth and AdHelper2.maxHeight. The
     * previous bitmap is released before decoding and recycled on the UI thread once the new one
     * is shown, so the view never draws a recycled bitmap. A null decode leaves the view unchanged.
     */
    private void loadInputImage(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Kept in a local because the decode below overwrites the field, yet this bitmap
                // has to stay alive until the new one is on screen.
                final Bitmap shown = inputBitmap;

                inputBitmap = null;
                System.gc();

                inputBitmap = BitmapTransformer.getInstance()
                        .loadBitmap(EditorActivity.this, uri, AdHelper2.maxWidth, AdHelper2.maxHeight);

                if (inputBitmap != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A finishing activity gets no update.
                            if (!isFinishing()) {
                                if (inputBitmap != null) {
                                    suitView.setSuitInputBitmap(inputBitmap);
                                    recycleBitmap(shown);
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Shows the first entry listed under the suits asset folder, so that folder needs at least one
     * file; only an IOException from the listing is caught and logged.
     */
    private void loadDefaultSuit() {
        try {
            String[] filenames = getAssets().list("suits");
            suitView.setSuitAsset("suits/" + filenames[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true whenever the connectivity service reports any active network at all.
     */
    public static boolean isNetworkAvailable(Context context) {
        return ((ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo() != null;
    }

    /**
     * Launches a filter screen by explicit class name inside this app's own package, since the
     * package context resolves to getPackageName(). The view's source bitmap goes through
     * ImageHolder, and request code 0 reads the filtered bitmap back from the same holder. Any
     * failure, such as the class not being found, logs the stack trace and the APK path and shows
     * a toast.
     */
    private void openFilterApp() {
        try {
            Intent i = new Intent();

            i.setClassName(
                    createPackageContext(getPackageName(), 0).getPackageName(),
                    "com.formation.filter.activity.FilterActivity");

            ImageHolder.getInstance().setBitmap(suitView.sourceBitmap);
            startActivityForResult(i, 0);

        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Log.d("EditorActivity", sw.toString());
            Log.d("EditorActivity", getBaseContext().getPackageCodePath());
            Toast.makeText(this, "Error Launching", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Text chosen in TextFragment goes to setSuitTexture with a null first argument; a null string
     * is ignored, and any exception from the view becomes a long toast rather than a crash.
     */
    private void applyTexture(String str) {
        if (str == null) {
            return;
        }

        try {
            suitView.setSuitTexture(null, str);
        } catch (Exception e) {
            Toast.makeText(this, "Exception:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only a feature id containing formationfilter acts here; any other id is ignored.
     */
    @Override
    protected void onFeatureSelected(String str) {
        if (str.contains("formationfilter")) {
            openFilterApp();
        }
    }

    /**
     * Captures what the view draws rather than the source bitmap alone, and shows the progress
     * dialog until the capture is handed on and SuitEditorAdjActivity starts.
     */
    @Override
    public void saveImage() {
        super.saveImage();
        progressDialog.show();

        // Invalidation only schedules a redraw; the drawing cache built below renders the view
        // itself.
        suitView.getView().invalidate();
        // Called on the UI thread, runOnUiThread runs the capture at once, on the thread that
        // draws the view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                suitView.getView().setDrawingCacheEnabled(true);
                suitView.getView().buildDrawingCache();

                final Bitmap cache = suitView.getView().getDrawingCache();
                // The cache is copied before destroyDrawingCache, so the bitmap handed to
                // SuitEditorAdjActivity through EditorBitmapHolder outlives it.
                EditorBitmapHolder.getInstance().setBitmap(Bitmap.createBitmap(cache));
                suitView.getView().destroyDrawingCache();
                suitView.getView().setWillNotCacheDrawing(false);

                // Also runs at once, so the dialog closes and the next screen starts within the
                // same call as the capture.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(EditorActivity.this, SuitEditorAdjActivity.class);
                        startActivity(intent);
                        recycleBitmap(cache);
                    }
                });
            }
        });
    }

    /**
     * The chosen path becomes the SuitView background; the fragment carries the same text tag as
     * every panel, so back removes it.
     */
    @Override
    public void showBackgroundPicker() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        BackgroundFragment bg
                = BackgroundFragment.newInstance(new BackgroundFragment.TextCallback() {
            @Override
            public void onPathSelected(String str) {
                suitView.setSuitViewBackGround(str);

            }
        });
        fragmentTransaction.add(R.id.rel_content, bg, "text");
        fragmentTransaction.commit();
    }

    /**
     * Yes closes the dialog and shows a rewarded ad that reports to rewardCallback; No only closes
     * it.
     */
    @Override
    public void showRewardedVideoDialog(boolean z, final StickerFragment.RewardCallback rewardCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.RewardedVideo_watch_title);
        builder.setMessage(R.string.rewarded_video_mesage);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                AdHelper.showRewardedAd(EditorActivity.this, rewardCallback);
            }
        });
        builder.setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The camera writes into a new file from BitmapTransformer.createImageFile, passed through the
     * output extra, and the file's path and the callback are kept for request code 6. When
     * external storage is not mounted nothing is launched. A failure to create the file or start
     * the camera is only logged.
     */
    public void openCamera(PanelCallbacks.ImageResultCallback imageResultCallback) {
        pendingCallback = imageResultCallback;
        try {
            if (Environment.getExternalStorageState().equals("mounted")) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                File imageFile = BitmapTransformer.createImageFile();
                cameraImagePath = imageFile.getAbsolutePath();
                intent.putExtra("output", Uri.fromFile(imageFile));
                startActivityForResult(intent, 6);
                return;
            }
        } catch (Exception e) {
            Log.d("EditorActivity", "openCamera: " + e.getMessage());
        }
    }

    /**
     * Goes through launchEditorFor's BgEraserTarget branch, which starts BgEraserActivity with
     * request code 7.
     */
    public void openEraser() {
        launchEditorFor(BgEraserTarget.class);
    }

    /**
     * Hides the top bar while the gallery fragment is up; onBackPressed shows it again when it
     * removes the fragment.
     */
    public void showGalleryPanel(GalleryHelper.GalleryCallback galleryCallback) {
        findViewById(R.id.top_bar_ac).setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = GalleryHelper.newInstance(galleryCallback);
        fragmentTransaction.add(R.id.rel_content, frag, "text");
        fragmentTransaction.commit();
    }

    /**
     * Unlike the gallery, text and effect panels, this one leaves the top bar visible.
     */
    public void showStickerPanel() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        StickerFragment frag = new StickerFragment();
        fragmentTransaction.add(R.id.rel_content, frag, "text");
        fragmentTransaction.commit();
    }

    public void showTextPanel() {
        findViewById(R.id.top_bar_ac).setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        TextFragment textFragment = TextFragment.newInstance(new TextFragment.TextCallback() {
            @Override
            public void onTextChanged(String str) {
                applyTexture(str);
            }
        });
        fragmentTransaction.add(R.id.rel_content, textFragment, "text");
        fragmentTransaction.commit();
    }

    /**
     * Each request code matches a launch in this class: 0 filter screen, 1 PhotoActivity, 3
     * FaceCropActivity, 4 FeatureCutActivity, 5 image picker, 6 camera, 7 eraser. A successful
     * sub-editor result is read back from the same holder the bitmap was sent through.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Bitmap bitmap;
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    bitmap = ImageHolder.getInstance().getBitmap(true, true);
                    if (bitmap != null) {
                        suitView.setSuitInputBitmap(bitmap);
                        break;
                    }
                } else {
                    Toast.makeText(this, "you have canceled", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    bitmap = MaskHolder.getBitmap();
                    suitView.setSuitInputBitmap(bitmap);
                } else {
                    Toast.makeText(this, "you have canceled", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    bitmap = FaceHolder.getBitmap();
                    suitView.setSuitInputBitmap(bitmap);
                } else {
                    Toast.makeText(this, "you have canceled", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    bitmap = CutoutHolder.getInstance().getBitmap(true, true);
                    // Cutouts use setSuitInputBitmapOnFeatureCrop instead of the setter the other
                    // editors use.
                    this.suitView.setSuitInputBitmapOnFeatureCrop(bitmap);
                } else {
                    Toast.makeText(this, "you have canceled", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case 5:
                // A cancelled or empty pick returns at once, so the cropper check after the switch
                // is skipped; that check never matches code 5 anyway.
                if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                    loadInputImage(intent.getData());
                    break;
                } else {
                    return;
                }
            case 6:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // The path saved by openCamera becomes a file Uri, and the callback
                        // decides what to load from it.
                        Uri uri = Uri.fromFile(new File(cameraImagePath));
                        if (pendingCallback != null) {
                            pendingCallback.onImageResult(uri);
                        }
                    } else {
                        Toast.makeText(this, "RESULT!=RESULT_OK", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.d("EditorActivity", "camera result: " + e.getMessage());
                }
                break;
            case 7:
                // A cancel from the eraser shows no message.
                if (resultCode == Activity.RESULT_OK) {
                    bitmap = BitmapHolder.getInstance().getBitmap();
                    suitView.setSuitInputBitmap(bitmap);
                    break;
                }
                break;
        }

        // Result of the image cropper
        if (requestCode == 203) {
            CropImageView.CropResult result = CropImage.getActivityResult(intent);
            // A successful crop replaces the image with the cropped file's Uri through the same
            // background decode.
            if (resultCode == Activity.RESULT_OK) {
                loadInputImage(result.getUri());
            } else if (resultCode == 204) {
                result.getError();
            }
        }
    }

    /**
     * Back unwinds in order. Stickers are deselected first; then one panel fragment tagged text is
     * removed and the top bar restored. Only with no panel open does the bottom panel get the
     * event, and if it does not consume it, the exit dialog toggles.
     */
    @Override
    public void onBackPressed() {
        StickerManager.deselectAll();

        Fragment f = getSupportFragmentManager().findFragmentByTag("text");
        if (f != null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.remove(f);
            t.commit();
            findViewById(R.id.top_bar_ac).setVisibility(View.VISIBLE);
            return;
        }

        if (!bottomPanel.handleBack()) {
            if (exitDialog != null) {
                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                } else {
                    exitDialog.show();
                }
            }
        }
    }

    /**
     * The bottom panel gets the SuitView before any image loads, and the sticker view is attached
     * to the base activity. An image Uri in the launching intent is decoded right away and also
     * opened in the cropper, so the uncropped image shows until a crop result replaces it.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.editor_activity);

        AdHelper.showRewardedAd(EditorActivity.this, null);
        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.adConatiner));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        bottomPanel = (BottomPanel) findViewById(R.id.panel_bottommenu);
        suitView = (SuitView) findViewById(R.id.suitView);

        bottomPanel.setSuitView(suitView);

        attachStickerView(suitView.getStickerView());

        flipXButton = (ImageButton) findViewById(R.id.ib_col_flipX);
        flipXButton.setVisibility(View.VISIBLE);
        flipXButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suitView.flipHorizontally();
            }
        });

        flipYView = ((ImageView) findViewById(R.id.ib_col_flipY));
        flipYView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             Intent intent = new Intent(EditorActivity.this, ImageSelectAcivity.class);
                                             startActivityForResult(intent, 5);
                                         }
                                     }
        );

        saveButton = (ImageButton) findViewById(R.id.ib_col_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StickerManager.deselectAll();
                saveImage();
            }
        });

        if (getIntent() != null && getIntent().getData() != null) {
            loadInputImage(getIntent().getData());
            startCrop(getIntent().getData());
        }

        loadDefaultSuit();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert!");
        builder.setMessage("Are you sure to go back?");
        builder.setCancelable(true);
        // The positive button is labelled No and only closes the dialog; the neutral Yes button
        // finishes the activity.
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                EditorActivity.this.finish();
            }
        });
        exitDialog = builder.create();

        final VerticalSeekBar heightSeekBar = (VerticalSeekBar) findViewById(R.id.suitHeight_SeekBar);

        // This delayed set of 100 runs after the listener below is in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                heightSeekBar.setProgress(100);
            }
        }, 1500);

        // Runs before the listener is attached, so it moves only the bar.
        heightSeekBar.setProgress(100);

        heightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar view, int progress, final boolean fromuser) {
                // The bar is vertical, so the height grows as progress falls
                int height = heightSeekBar.getMax() - progress;
                // Values of 0 or 1 are ignored. Otherwise the height is halved with integer
                // division and scaled by 10: with a max of 200 and progress 100, 100 becomes 50
                // and then 500, and 101 also gives 500.
                if (height > 1) {
                    height = (height / 2) * 10;
                    suitView.setSuitHeight(height);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Releases the last decoded image; bitmaps held by the view or by the holders are not touched
     * here.
     */
    @Override
    protected void onDestroy() {
        recycleBitmap(inputBitmap);
        System.gc();

        super.onDestroy();
    }

    /**
     * Hides the top bar like the gallery and text panels do; back restores it.
     */
    public void showEffectPanel() {
        findViewById(R.id.top_bar_ac).setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new EffectsFragment();
        fragmentTransaction.add(R.id.rel_content, frag, "text");
        fragmentTransaction.commit();
    }

    /**
     * Each supported editor receives the view's current source bitmap through its own static
     * holder and is started with the code onActivityResult checks: PhotoActivity 1,
     * FaceCropActivity 3, FeatureCutActivity 4. BgEraserTarget stands for BgEraserActivity with
     * code 7, which also gets the mask bitmap through EraserSharedData. Any other class starts
     * nothing.
     */
    public void launchEditorFor(Class<?> cls) {
        if (cls == PhotoActivity.class) {
            MaskHolder.setBitmap(suitView.sourceBitmap);
            startActivityForResult(new Intent(this, cls), 1);
        } else if (cls == FaceCropActivity.class) {
            FaceHolder.setBitmap(suitView.sourceBitmap);
            startActivityForResult(new Intent(this, cls), 3);
        } else if (cls == FeatureCutActivity.class) {
            CutoutHolder.getInstance().setBitmap(suitView.sourceBitmap);
            startActivityForResult(new Intent(this, cls), 4);
        } else if (cls == BgEraserTarget.class) {
            EraserSharedData.maskBitmap = suitView.maskBitmap;
            EraserSharedData.sourceBitmap = suitView.sourceBitmap;
            BitmapHolder.getInstance().setBitmap(suitView.sourceBitmap);
            startActivityForResult(new Intent(this, BgEraserActivity.class), 7);
        }
    }
}
