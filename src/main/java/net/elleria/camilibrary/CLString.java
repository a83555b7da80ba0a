package net.elleria.camilibrary;

import android.content.Context;
import android.content.pm.PackageManager;

public class CLString {
    /**
     * The app's versionName from its manifest; "" when the package manager doesn't know it.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The rightmost iCount characters: right("012", 2) gives "12".
     */
    public static String right(String sText, int iCount) {
        return sText.substring(Math.max(0, sText.length() - iCount));
    }
}
