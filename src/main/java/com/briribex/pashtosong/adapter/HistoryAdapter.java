/*
 * Reuses HomeAdapter unchanged, so history lists get the same title rows and the same tap-to-play
 * behaviour.
 */
package com.briribex.pashtosong.adapter;

import android.app.Activity;

import com.briribex.pashtosong.model.Video;

import java.util.ArrayList;

public class HistoryAdapter extends HomeAdapter {
    public HistoryAdapter(Activity activity, ArrayList<Video> videos) {
        super(activity, videos);
    }
}
