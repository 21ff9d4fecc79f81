/*
 * Static wrappers that each forward one call straight to a newer platform API: registering a
 * receiver that is not exported, writing a configuration's color mode, and clipping a rectangle
 * out of a canvas.
 */
package com.obsavia.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class ApiCompat {
    /**
     * Context.RECEIVER_NOT_EXPORTED needs API 33 or later; callers must check first.
     */
    public static void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        // Writes the field directly, so the caller's Configuration object is changed in place.
        configuration.colorMode = colorMode;
    }

    public static void clipOutRect(Canvas canvas, RectF rectF) {
        canvas.clipOutRect(rectF);
    }
}
