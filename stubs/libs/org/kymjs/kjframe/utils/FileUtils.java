// Stand-in for KJFrame's FileUtils (the library is not served): folders and files under external storage.
package org.kymjs.kjframe.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** The folder under external storage, made if missing. */
    public static File getSaveFolder(String folderName) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        folder.mkdirs();
        return folder;
    }

    public static File getSaveFile(String folderPath, String fileName) {
        return new File(getSaveFolder(folderPath), fileName);
    }
}
