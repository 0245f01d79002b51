/*
 * Small static helpers for the UI: a top drawable on a TextView, the saved language style, one bit
 * of a hex command, and a one-second tap guard.
 */
package com.brinevan.project806c.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class AppUtil {
    public static void setTextDrawableTop(Resources resources, TextView textView, int id) {
        Drawable drawable = resources.getDrawable(id);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public static int getLanguageStyle(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("LanguageStyle", Context.MODE_PRIVATE);
        // Returns 1 when no style has been saved.
        return preferences != null ? preferences.getInt("style", 1) : 1;
    }

    public static String getByteInPosition(String cmd, int index, int bit) {
        byte[] bytes = HexUtil.hexToByte(cmd);
        // >>> binds tighter than &, so "0A05" with index 1 and bit 2 gives 5 >>> 2 = 1, which
        // returns "1".
        int aByte = bytes[index] >>> bit & 1;
        return String.valueOf(aByte);
    }

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Shared by every caller and updated even on rejected taps, so taps 600 ms apart stay blocked
     * for as long as they continue.
     */
    private static long lastClickTime;

    public static boolean isNormalClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }
}
