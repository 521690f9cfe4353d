// Stand-in for KJFrame's SystemTool (the library is not served): the app's versionCode.
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemTool {

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
