package com.briribex.pashtosong.util;

import android.content.Context;
import android.provider.Settings;

public class Util {
    /**
     * The id this device is known by on the backend.
     */
    public static String getUserId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
