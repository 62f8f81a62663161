package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the AppLovin MAX banner, whose SDK is not served: a plain placeholder banner that
 * says "Ad", with only the members the app calls.
 */
public class MaxAdView extends TextView {
    public MaxAdView(String adUnitId, Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setVisibility(GONE);
    }

    public void loadAd() {
        setHeight((int) (50 * getResources().getDisplayMetrics().density));
        setVisibility(VISIBLE);
    }
}
