package com.calrorix.arianafilmapptv.Utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Window size in pixels, read from the activity's default display. Callers scale items and
 * dialogs by fractions of these values.
 */
public class Resolution {

    public static int getWindowWpx(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getWindowHpx(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }
}
