/*
 * Launcher activity: on a fresh start it fills the window with a TrendingFragment and enqueues one
 * MyNewIntentService job. It skips both steps when the system recreates the activity with saved
 * state.
 */
package com.briribex.pashtosong;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.FragmentActivity;

import com.briribex.pashtosong.fragment.TrendingFragment;
import com.briribex.pashtosong.services.MyNewIntentService;

/**
 * The launcher: shows the trending videos and, once, starts the new-video notification service.
 */
public class MainActivity extends FragmentActivity {
    /**
     * JobIntentService needs the same id for a given service class on every enqueueWork call.
     */
    static final int NOTIFICATION_JOB_ID = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new TrendingFragment()).commit();
            JobIntentService.enqueueWork(this, MyNewIntentService.class, NOTIFICATION_JOB_ID, new Intent());
        }
    }
}
