package net.elleria.camilibrary;

import android.content.Context;

public class CLUtil {
    /**
     * The id of the app's drawable of that name; 0 when there is none.
     */
    public static int getResDraw(Context context, String sName) {
        return context.getResources().getIdentifier(sName, "drawable", context.getPackageName());
    }
}
