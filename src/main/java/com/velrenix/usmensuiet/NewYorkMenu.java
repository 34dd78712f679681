/*
 * Runs the home screen: an auto-scrolling three-page image pager with a dot indicator, a banner,
 * and buttons to pick a photo, open the saved-output folder, rate or share the app. A photo comes
 * from the camera (request 3, written to capturedImagePath, which survives recreation through the
 * saved state) or the gallery picker (request 4), and onActivityResult hands its URI to
 * EditorActivity. onCreate also starts an asynchronous remote config fetch that copies values into
 * AppConfig and AdHelper2 and may then show an update prompt. Back presses go through a prepared
 * exit and feedback dialog.
 */
package com.velrenix.usmensuiet;

import androidx.fragment.app.Fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.tools.bitmap.BitmapTransformer;
import com.google.android.gms.tasks.Task;

import com.velrenix.usmensuiet.activity.BaseActivity;
import com.velrenix.usmensuiet.activity.EditorActivity;
import com.velrenix.usmensuiet.activity.FolderActivity;
import com.velrenix.usmensuiet.utils.AdHelper;
import com.velrenix.usmensuiet.utils.AdHelper2;
import com.velrenix.usmensuiet.utils.AppConfig;
import com.velrenix.usmensuiet.utils.FileUtils;
import com.velrenix.usmensuiet.utils.OpenStoreTask;
import com.velrenix.usmensuiet.utils.PermissionHelper;
import com.gallery.activity.ImageSelectAcivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.stickers.DotIndicator;
import com.viewpagercustom.ViewPagerCustomDuration;

import java.io.File;

public class NewYorkMenu extends BaseActivity {
    /**
     * Set by openCamera just before the camera starts and read when request 3 returns; the camera
     * writes its photo to this path instead of returning it in the result intent.
     */
    String capturedImagePath;
    private ViewPagerCustomDuration viewPager;
    /**
     * Index the auto-scroll runnable moves the pager to next; it climbs and falls between 0 and
     * the pager's child count, with scrollForward giving the direction.
     */
    private int currentPage = 0;
    private Handler handler;
    private boolean scrollForward = true;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Back-press dialog, built once at the end of onCreate and toggled by onBackPressed.
     */
    private AlertDialog alertDialog;
    public static final String TAG= NewYorkMenu.class.getSimpleName();
    /**
     * Reads the update flag from the activated remote config values; it runs only from the fetch
     * completion callback, after a success or a failure, so on failure it sees whatever values
     * were active before. The dialog can only be closed by its two buttons.
     */
    private void showUpdateDialog() {
        boolean isAppUpdateAvailable = remoteConfig.getBoolean("isupdateavailable");
        if(isAppUpdateAvailable){
            AlertDialog.Builder builder = new AlertDialog.Builder(NewYorkMenu.this);
            builder.setTitle("App Update Notification");
            builder.setMessage("Please Update the app for better experience...");
            builder.setCancelable(false);
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Opens this app's store page through OpenStoreTask, the same URL the rate
                    // button builds.
                    String url_ = "https://play.google.com/store/apps/details?id="+
                            getPackageName();
                    new OpenStoreTask(NewYorkMenu.this).execute(url_);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    }

    /**
     * Applies settings and then fetches asynchronously; all results land in the callbacks below,
     * after onCreate has returned.
     */
    private void fetchRemoteConfig() {
        if (remoteConfig == null) {
            Toast.makeText(this, "Remote is Unavailable Right Now", Toast.LENGTH_SHORT).show();
            return;
        }

        FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();
        configBuilder.setDeveloperModeEnabled(false);
        FirebaseRemoteConfigSettings settings = configBuilder.build();
        remoteConfig.setConfigSettings(settings);
        remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
        // The argument is the cache expiration in seconds, so values fetched within the last 10
        // seconds are reused without a network call.
        remoteConfig.fetch(10).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values only become visible to the getString and getBoolean calls
                    // after activation, so this must precede the reads below.
                    remoteConfig.activateFetched();
                    AppConfig.getInstance().setPromotionalUrl(remoteConfig.getString("apppromotionalurl"));
                    String stickersRemoteBasePath = remoteConfig.getString("stickers_remote_path");
                    AppConfig.getInstance().setStickersRemotePath(stickersRemoteBasePath);
                    AppConfig.getInstance().setStickersFilePath(remoteConfig.getString("stickers_file_path"));
                    AppConfig.getInstance().setSuitRemoteBasePath(remoteConfig.getString("suit_remote_base_path"));
                    AppConfig.getInstance().setSuitFileName(remoteConfig.getString("suit_file_name"));
                    AppConfig.getInstance().setBgRemoteBasePath(remoteConfig.getString("bg_remote_base_path"));
                    AppConfig.getInstance().setBgFilePath(remoteConfig.getString("bg_filepath"));

                    String restirctedVersionCode= remoteConfig.getString("restrictedversioncode");
                    try {
                        // A numeric string such as "42" stores 42; an empty or non-numeric value
                        // throws, is logged, and the setter is skipped, leaving AppConfig
                        // unchanged for this key.
                        AppConfig.getInstance().setRestrictedVersionCode(Integer.parseInt(""+restirctedVersionCode));
                    }catch (NumberFormatException nfe){
                        Log.e(NewYorkMenu.this.getClass().getName(),"RemoteConfig.NumberFormatException:"+nfe.getMessage());
                    }
                } else {
                    Toast.makeText(NewYorkMenu.this, "Task Unsuccessful", Toast.LENGTH_SHORT).show();
                }

                // Runs on success and failure alike: the flag is stored in AdHelper2's static
                // field and passed to its banner update, then the update dialog check follows.
                boolean flag = AdHelper2.hideMobfoxBanner= remoteConfig.getBoolean("donotshowmobfoxbanner");
                AdHelper2.updateMobfoxBanner(NewYorkMenu.this, flag);
                showUpdateDialog();
            }
        }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(NewYorkMenu.this, "Exception:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
    private void prepareMenu() {
    }

    private void openGallery(){
        // Request code 0 is passed to the permission check; the picker starts only when the check
        // reports the permission granted, and its result returns as request 4.
        if(PermissionHelper.checkStoragePermission(this, 0)){
            Intent intents = new Intent(NewYorkMenu.this, ImageSelectAcivity.class);
            startActivityForResult(intents, 4);
        }
    }

    private void showImageSourceDialog(){
        final Dialog dialog = new Dialog(NewYorkMenu.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.galler_camera_dailog);
        // A color of 0 is fully transparent, so only the dialog layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();

        RelativeLayout galleryBtn = (RelativeLayout) dialog.findViewById(R.id.gallery_gallery_camera_dialog);
        galleryBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                openGallery();
            }
        });
        RelativeLayout camBtn = (RelativeLayout) dialog.findViewById(R.id.camera_gallery_camera_dialog);
        camBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                openCamera();
            }
        });
    }
    public void openCamera() {
        // The camera launches only when the permission check passes; every branch stores the
        // target path before starting request 3.
        if(PermissionHelper.checkCameraPermission(this, 0)){
            try {
                // A mounted external storage uses the path from
                // BitmapTransformer.createImageFile(). Otherwise a file named
                // with the current milliseconds plus ".jpg" in the external cache dir is used.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    capturedImagePath = BitmapTransformer.createImageFile().getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturedImagePath)));
                    startActivityForResult(takePictureIntent, 3);
                } else {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    capturedImagePath =
                            new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg").getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturedImagePath)));
                    startActivityForResult(takePictureIntent, 3);
                }
            } catch (Exception e) {
                // If creating the file or reading the storage state throws, the cache-dir file is
                // used as in the unmounted branch, so the camera still starts.
                Log.d(TAG,"openCamera: "+e.getMessage());
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                capturedImagePath =
                        new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg").getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturedImagePath)));
                startActivityForResult(takePictureIntent, 3);
            }
        }
    }
    public void sendFeedbackEmail() {
        // Sends a plain-text mail through a chooser, prefilled with the support address, a subject
        // of the app name plus email_subject and the email_msg body; it is reached from the back
        // dialog's feedback button.
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" "+getResources().getString(R.string.email_subject));
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_TEXT, ""+getResources().getString(R.string.email_msg));
        startActivity(Intent.createChooser(email,getResources().getString(R.string.chooser_text)));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

       // Request codes match the launchers: 3 from openCamera, 4 from openGallery; both routes
       // start EditorActivity with the image URI as the intent data.
       switch(requestCode){
            case 3:
                if(resultCode==RESULT_OK) {
                    try {
                        // Any exception here, such as a null capturedImagePath making new File
                        // throw, is swallowed and the editor is not opened.
                        Uri fileUri = Uri.fromFile(new File(capturedImagePath));
                        Intent intent = new Intent(this, EditorActivity.class);
                        intent.setData(fileUri);
                        startActivity(intent);
                    }
                    catch(Exception e){}
                }else{
                    // A cancelled or failed camera shows this toast; request 4 gives no message on
                    // the same outcomes.
                    Toast.makeText(this,"RESULT!=OK",Toast.LENGTH_SHORT).show();
                }
                break;

           case 4:
                // Opens the editor only for an OK result carrying a non-null data URI; anything
                // else is ignored.
                if(resultCode==RESULT_OK && data != null && data.getData()!=null){
                    Uri uri= data.getData();
                    Intent intent = new Intent(this, EditorActivity.class);
                    intent.setData(uri);
                    startActivity(intent);
                }
                break;
            default:break;
        }
    }

    @Override
    public void onBackPressed() {
        // Since onCreate always builds alertDialog, back never falls through to super once
        // onCreate has finished; it shows the dialog, or dismisses it when already showing, and
        // the screen closes through the dialog's exit button.
        if(alertDialog!=null) {
            if(alertDialog.isShowing())
                alertDialog.dismiss();
            else
                alertDialog.show();
        }
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_york_menu);
        // Reads back the key saved in onSaveInstanceState; on a fresh start the field stays null.
        if (savedInstanceState != null)
            capturedImagePath = savedInstanceState.getString("capturedImagePath");

        AdHelper.loadBanner(this,(LinearLayout) findViewById(R.id.adContainer));
        // Any exception in pager setup is swallowed and skips the rest of this block, including
        // creating handler, which is why onDestroy checks handler for null.
        try {
            viewPager = (ViewPagerCustomDuration) findViewById(R.id.view_pager);
            //adjust the scroller duration
            viewPager.setScrollDurationFactor(10);
            viewPager.setAdapter(new MenuPagerAdapter(getSupportFragmentManager()));
            //Set Dot Indicator
            DotIndicator indicator = (DotIndicator) (findViewById(R.id.indicator));
            indicator.setViewPager(viewPager);
            indicator.setVisibility(View.VISIBLE);
            indicator.setPageColor(androidx.core.content.ContextCompat.getColor(this,android.R.color.darker_gray));
            indicator.setFillColor(androidx.core.content.ContextCompat.getColor(this,R.color.colorPrimary));
            viewPager.setPageTransformer(true, new ZoomPageTransformer());
            handler = new Handler();
            // auto-scroll the pager back and forth every two seconds
            Runnable runnable = new Runnable() {
                public void run() {
                    // It shows currentPage, then reverses once currentPage reaches the pager's
                    // child view count and turns forward again at 0, steps one page and reposts
                    // itself; from 0 it visits 0, 1, 2 and on up to that count, then back down.
                    viewPager.setCurrentItem(currentPage, true);
                    if (currentPage >= viewPager.getChildCount())
                        scrollForward = false;
                    else if (currentPage <= 0)
                        scrollForward = true;
                    if (scrollForward)
                        currentPage++;
                    else
                        currentPage--;

                    // The runnable reschedules itself every 2000 ms with no end condition; only
                    // onDestroy removes it.
                    handler.postDelayed(this, 2000);
                }
            };
            handler.post(runnable);
        }
        catch(Exception e){
        }

        // AdHelper2 is initialized before fetchRemoteConfig, whose callback later updates its
        // banner state.
        AdHelper2.initialize(this);
        remoteConfig= FirebaseRemoteConfig.getInstance();

        DisplayMetrics metrics =getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height =metrics.heightPixels;
        // Runtime permissions exist from API 23; request code 1 is used here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestPermissions(this, 1);
        }

        prepareMenu();

        RelativeLayout btnStart = (RelativeLayout) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog();
            }
        });

        RelativeLayout btnFolder1 = (RelativeLayout) findViewById(R.id.btnFolder1);
        btnFolder1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try
                {
                    File listFile=null;
                    String path="";
                    path= FileUtils.getOutputDirectory(NewYorkMenu.this);
                    listFile = new File(path);
                    File[] files = listFile.listFiles();
                    // listFiles returns null when the path is not a readable directory, so both a
                    // missing folder and an empty one show the toast instead of opening
                    // FolderActivity.
                    if (files != null && files.length > 0) {
                        startActivity(new Intent(NewYorkMenu.this, FolderActivity.class));
                    }
                    else {
                        Toast.makeText(NewYorkMenu.this, "No files are there to show!", Toast.LENGTH_LONG).show();
                    }
                }
                catch(Exception e){
                    Toast.makeText(NewYorkMenu.this,"Exception:"+e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        RelativeLayout btnRate1 = (RelativeLayout) findViewById(R.id.btnRateUs);
        btnRate1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view){
                String url_ = "https://play.google.com/store/apps/details?id="+
                        getPackageName();
                new OpenStoreTask(NewYorkMenu.this).execute(url_);
            }
        });

        RelativeLayout btnShareApp1 = (RelativeLayout) findViewById(R.id.btnShareApp);
        btnShareApp1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, ""+getResources().getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey!\n" +
                        "Try this awesome app '" + getResources().getString(R.string.app_name) +
                        "' at\n" +
                        "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sendIntent, "Share Via"));
            }
        });

        // The fetch returns at once; the update dialog, if any, appears later from its callback,
        // after the back dialog below is built.
        fetchRemoteConfig();
        AlertDialog.Builder builder = new AlertDialog.Builder(NewYorkMenu.this);
        builder.setTitle("Alert!");
        builder.setMessage(getResources().getString(R.string.backpressed_message));
        // Cancelable, so back or an outside tap closes it without leaving; exit finishes the
        // activity and feedback opens the mail chooser.
        builder.setCancelable(true);
        builder .setNeutralButton(R.string.exit_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setPositiveButton(R.string.feedback_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                sendFeedbackEmail();
            }
        });

        alertDialog= builder.create();
        // Runs the launch intent through the same handling as onNewIntent.
        onNewIntent(getIntent());

    }

    protected void onDestroy() {
        // From API 21 the task is also removed from the recent-apps list when this screen is
        // destroyed.
        if(Build.VERSION.SDK_INT>=21)
            finishAndRemoveTask();
        // Stops the pager's auto-scroll, which reposts itself.
        if(handler!=null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera's result can reach a recreated screen, which opens the photo from this path.
        outState.putString("capturedImagePath", capturedImagePath);
    }

    protected void onNewIntent(Intent intent) {
        // For a view intent with data such as "a/b/42", the text after the last slash, "42", is
        // appended as a path segment to a fixed content URI; other intents do nothing.
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            Uri.parse("content://com.recipe_app/recipe/").buildUpon().appendPath
                    (data.substring(data.lastIndexOf("/") + 1)).build();

        }

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Supplies exactly 3 pages; the FragmentPagerAdapter base calls getItem only for positions
     * whose fragment the manager does not already hold, and each new fragment gets its position
     * under posKey.
     */
    private class MenuPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public MenuPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        public Fragment getItem(int position) {
            Bundle bdl = new Bundle();
            bdl.putInt("posKey", position);
            Fragment menuPageFragment = new MenuPageFragment();
            menuPageFragment.setArguments(bdl);
            return menuPageFragment;
        }
    }
    /**
     * Static and public so the framework can recreate it from its arguments after the activity is
     * rebuilt.
     */
    public static class MenuPageFragment extends Fragment {
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup page = (ViewGroup) inflater.inflate(R.layout.menu_layout_pager_imageview, container, false);
            try {
                ImageView imgView = (ImageView) page.findViewById(R.id.menu_pager_imageview);
                // Reads the position set by getItem, defaulting to 0; a position outside 0 to 2
                // leaves the image empty, and any error, OutOfMemoryError included, still returns
                // the page without an image.
                int pos = getArguments().getInt("posKey", 0);
                if (pos == 0) {
                    imgView.setImageResource(R.mipmap.d8);
                } else if (pos == 1) {
                    imgView.setImageResource(R.mipmap.d9);
                } else if (pos == 2) {
                    imgView.setImageResource(R.mipmap.d10);
                }
            }
            catch (OutOfMemoryError e) {
            }
            catch (Exception e2) {
            }
            return page;
        }
    }

    /**
     * Fades and shrinks the page entering from the right while the left page stays full size;
     * positions are relative to the centered page, -1 fully left, 0 centered, 1 fully right.
     */
    public class ZoomPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            // Pages more than one width away on either side are hidden.
            if (position < -1.0f) {
                view.setAlpha(0.0f);
            } else if (position <= 0.0f) {
                view.setAlpha(1.0f);
                view.setTranslationX(0.0f);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            } else if (position <= 1.0f) {
                view.setAlpha(1.0f - position);
                // At position 0.5: alpha 0.5, translation -0.5 × width, which cancels the page's
                // slide so it stays in place, and scale 0.75 + 0.5 × 0.25 = 0.875.
                view.setTranslationX(((float) pageWidth) * (-position));
                float scaleFactor = (1.0f - Math.abs(position)) * 0.25f;
                view.setScaleX(0.75f + scaleFactor);
                view.setScaleY(0.75f + scaleFactor);
            } else {
                view.setAlpha(0.0f);
            }
        }
    }

}
