/*
 * Reports whether external storage is mounted and builds paths and sizes on it; no method here
 * creates a folder.
 */
package com.meizu.smart.wristband.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * External storage paths and space.
 */
public class SdCardUtil {

    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdCardPath(String dir) {
        // The path is only built; dir is appended as given after a separator.
        return Environment.getExternalStorageDirectory().getPath() + File.separator + dir;
    }

    /**
     * Free space on the external storage in MB.
     */
    public static long getSDFreeSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Block count times block size gives bytes, and two divisions by 1024 give whole MB,
        // truncating: 1,610,612,736 bytes gives 1536.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / 1024 / 1024;
    }

    /**
     * Folder for the images handed to sharing: the app's external cache, or its own cache when
     * there is none.
     */
    public static String getShareCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The "share" subfolder is only named here, not created.
        return dir.getPath() + File.separator + "share";
    }
}
