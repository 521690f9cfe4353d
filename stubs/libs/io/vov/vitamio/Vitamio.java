// Stand-in for Vitamio (a native video decoder and renderer, not served): no native libraries to load.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
