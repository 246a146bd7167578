/*
 * Keeps the cache folder under a size limit. It sums the folder's bytes recursively and, once the
 * total is above 20 MiB, deletes files until the bytes freed reach the excess plus a 10 MiB
 * margin. Files with no database record go first, whatever their size. Recorded files follow in
 * the order IGcCacheInfoDao.query returns them, least important grade first.
 */
package com.cylatix.mm.web.gc;

import android.content.Context;

import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.utils.IMathUtils;
import com.cylatix.mm.web.cache.IBaseCache;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * GC垃圾工具类
 * 
 * @file IGcUtils.java
 */
public class IGcUtils {

    // 缓存文件允许的最大值
    private static final long maxSize = 5 * 1024 * 1024 * 4l; // 20M

    /**
     * 处理垃圾
     * 
     * @param context
     */
    public static void gc(Context context) {
        File category = new File(IBaseCache.fileCategory);

        long usedSpace = getFileSize(IBaseCache.fileCategory);

        ILogUtils.logError("垃圾大小", IMathUtils.div(usedSpace, 1024d * 1024d) + "M");

        if (usedSpace > maxSize) {
            // 此时需要对垃圾进行分级清理了
            IGcCacheInfoDao cacheInfoDao = new IGcCacheInfoDao(context);
            LinkedHashMap<String, IGcCacheInfo> cacheInfos = cacheInfoDao.query();

            // 需要删除的大小
            long destDeleteSize = 1024 * 1024 * 10l; // 10M

            // Example: 25 MiB used gives 5 MiB over the limit plus 10 MiB, a 15 MiB target, which
            // leaves about 10 MiB.
            destDeleteSize = usedSpace - maxSize + destDeleteSize;
            long totalDelete = 0;

            // 不在记录里的文件首先被删除掉
            File[] files = category.listFiles();
            for (File file : files) {
                // A file counts as recorded only when a record's cacheUrl equals the folder path
                // joined directly to the file name. Unrecorded files are deleted even after the
                // target is reached, and their bytes count toward it.
                boolean isContains = cacheInfos.containsKey(IBaseCache.fileCategory + file.getName());
                if (!isContains) {
                    ILogUtils.logError("不在记录文件", file.getName());
                    totalDelete = totalDelete + file.length();
                    file.delete();
                }
            }

            // 按照缓存记录的里的优先级顺序删除，
            for (String key : cacheInfos.keySet()) {
                IGcCacheInfo cacheInfo = cacheInfos.get(key);
                File file = new File(cacheInfo.getCacheUrl());
                // The length is read before the delete; a file that is already gone adds 0.
                totalDelete = totalDelete + file.length();
                file.delete();
                ILogUtils.logError("记录文件", "级别=" + cacheInfo.getGradeLevel() + " " + cacheInfo.getWebUrl());
                // The check comes after each delete, so the last file removed can take the total
                // past the target.
                if (totalDelete >= destDeleteSize) {
                    break;
                }
            }

        }

    }

    /**
     * 取得指定文件夹的总大小
     * 
     * @param filePath
     * @return
     */
    public static long getFileSize(String filePath) {
        // Adds up file lengths, descending into subfolders. A plain file path returns its own
        // length, and a path that is neither a file nor a folder returns 0.
        long size = 0;
        File file = new File(filePath);
        if (file.isFile()) {
            size = size + file.length();
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.isFile()) {
                    size = size + f.length();
                } else {
                    size = size + getFileSize(f.getAbsolutePath());
                }
            }
        }
        return size;
    }
}
