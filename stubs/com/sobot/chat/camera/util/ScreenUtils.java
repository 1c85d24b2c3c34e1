// Stand-in for the Sobot SDK's screen helper (com.sobot.chat.camera.util.ScreenUtils): display size in pixels.
package com.sobot.chat.camera.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

}
