package com.velrenix.usmensuiet.utils;

import android.app.Activity;
import android.widget.LinearLayout;

import com.stickers.StickerFragment;

/**
 * Stand-in for the ad network, which is not part of this build. Banners leave their container
 * without an ad, and no rewarded video is available, so nothing is rewarded.
 */
public class AdHelper {
    /**
     * Whether a rewarded video can be watched. Nothing in the app sets it; only a test's own call
     * may make a reward available.
     */
    public static boolean rewardAvailable;

    public static void loadBanner(Activity activity, LinearLayout container) {
    }

    public static void showRewardedAd(Activity activity, StickerFragment.RewardCallback callback) {
        if (rewardAvailable && callback != null) {
            callback.onRewarded();
        }
    }
}
