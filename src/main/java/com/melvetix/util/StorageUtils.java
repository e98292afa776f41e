package com.melvetix.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 获取SD卡容量状态信息
 */
public class StorageUtils {

    public StorageUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 根据路径返回当前可用空间大小
     *
     * @param pathString 指定的路径
     * @return 可用空间byte数
     */
    public static long getAvailableSize(String pathString) {

        String path;

        // getSdcardPath ends with a separator, and so does the path given here, so the card's
        // root "/storage/emulated/0" and the paths inside it match, but "/storage/emulated/01"
        // does not.
        if ((pathString + File.separator).startsWith(getSdcardPath())) {
            // 路径在SD卡下时，获取SD卡的剩余大小
            path = getSdcardPath();
        } else {
            path = Environment.getDataDirectory().getAbsolutePath();
        }

        StatFs stat = new StatFs(path);
        // 保留4个块的空间
        long availableBlocks = stat.getAvailableBlocks() - 4;
        // With 4096-byte blocks and 10 free blocks this returns (10 - 4) * 4096 = 24576; fewer
        // than 4 free blocks gives a negative value.
        return availableBlocks * stat.getBlockSize();

    }

    /**
     * 获取Sd卡可用空间大小
     *
     * @return byte
     */
    public static long getSdcardAvailableSize() {
        if (isSdcardMounted()) {
            StatFs stat = new StatFs(getSdcardPath());
            long availableBlocks = stat.getAvailableBlocks() - 4;
            return availableBlocks * stat.getBlockSize();
        }
        // An unmounted card reports 0, the same as a full one.
        return 0;
    }

    /**
     * 获取sd卡路径
     *
     * @return 路径字符串
     */
    public static String getSdcardPath() {
        // The trailing separator makes the startsWith check match only paths inside the directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 判断当前手机是否有SD卡
     *
     * @return true 有
     */
    public static boolean isSdcardMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @return 系统目录的绝对路径
     */
    public static String getRootPath() {
        File path = Environment.getRootDirectory();
        return path.getAbsolutePath();
    }

}
