/*
 * Reports the bytes available on the device's data partition, or -1 when that size can't be read.
 */
package jp.jalbevia.common.android.plugin.storage;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import jp.jalbevia.common.android.plugin.BasePlugin;

public final class StorageCheckPlugin extends BasePlugin {

    private static final int ACCESS_ERROR = -1;

    public static long freeStorageAvailable(){
        return getFreeByte(Environment.getDataDirectory());
    }

    private static long getFreeByte(File filePath) {
        long availableBytes = ACCESS_ERROR;
        try {
            StatFs statFs = new StatFs(filePath.getPath());
            // StatFs gives available bytes directly from API 18; older releases use the File
            // free-space count instead, and any exception leaves the -1 error value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                availableBytes = statFs.getAvailableBytes();
            }else{
                availableBytes = filePath.getFreeSpace();
            }
        } catch (Exception e) {
        }
        return availableBytes;
    }

}
