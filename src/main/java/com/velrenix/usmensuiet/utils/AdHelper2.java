package com.velrenix.usmensuiet.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.velrenix.usmensuiet.MyApp;
import com.velrenix.usmensuiet.R;

import app.tools.bitmap.BitmapTransformer;

/**
 * Image loading for the promotions and panels, the decode bounds for photos, and the banner
 * switch. The Mobfox ad network itself is not part of this build.
 */
public class AdHelper2 {

    public static class PromotionItem {
        public String imageUrl;
        public String title;
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Bounds that photos are decoded within; initialize sets them to the display's size.
     */
    public static int maxWidth = 1080;
    public static int maxHeight = 1920;

    /**
     * The remote flag "donotshowmobfoxbanner".
     */
    public static boolean hideMobfoxBanner;

    public static void initialize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        maxWidth = metrics.widthPixels;
        maxHeight = metrics.heightPixels;
    }

    /**
     * Hides or shows the screen's banner container.
     */
    public static void updateMobfoxBanner(Activity activity, boolean hide) {
        activity.findViewById(R.id.adContainer).setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the image at url into view through the app's shared Volley queue and cache.
     */
    public static void loadImage(String url, ImageView view) {
        MyApp.getInstance().getImageLoader().get(url, ImageLoader.getImageListener(view, 0, 0));
    }

    /**
     * Decodes an image under assets off the main thread and hands it to the callback on the main
     * thread; nothing is handed on when it cannot be read.
     */
    public static void loadBitmap(final String assetPath, final BitmapCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapTransformer.getInstance().loadAsset(MyApp.getInstance(), assetPath);
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBitmapLoaded(bitmap);
                        }
                    });
                }
            }
        }).start();
    }
}
