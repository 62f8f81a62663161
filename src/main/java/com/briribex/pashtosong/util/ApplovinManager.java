/*
 * A lazily created shared instance that adds a MaxAdView banner to a layout's banner_container and
 * starts loading it.
 */
package com.briribex.pashtosong.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.briribex.pashtosong.R;

public class ApplovinManager {
    private static ApplovinManager instance;

    public static ApplovinManager getInstance() {
        if (instance == null) {
            instance = new ApplovinManager();
        }
        return instance;
    }

    /**
     * Puts a MAX banner into the banner container of `root` and loads it.
     */
    public void showBannerMaxFragment(Activity activity, View root) {
        // root must contain a ViewGroup with id banner_container. Each call adds one more banner
        // to it, using the ad unit id from R.string.banner_ad_unit_id.
        MaxAdView adView = new MaxAdView(activity.getString(R.string.banner_ad_unit_id), activity);
        ViewGroup container = root.findViewById(R.id.banner_container);
        container.addView(adView);
        adView.loadAd();
    }
}
