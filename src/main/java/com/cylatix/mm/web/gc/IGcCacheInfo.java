/*
 * Holds one cache record: the local file path, the web URL it came from, the last access time, a
 * type and a grade level. Defaults are image type, normal grade, time 0 and empty strings. The DAO
 * stores the two enums as integer codes, and the collector uses the grade to choose which files to
 * delete first.
 */
package com.cylatix.mm.web.gc;

/**
 * GC缓存对象
 * 
 * @file IGcCacheInfo.java
 */
public class IGcCacheInfo {

    public enum GcCacheType {
        TYPE_IMAGE,
    }

    /**
     * The DAO stores these grades as codes 1, 2 and 3 in declaration order and reads code 3 first,
     * so less important entries are deleted first.
     */
    public enum IGradeLevel {
        LEVEL_IMPORTANT,
        LEVEL_NORMAL,
        LEVEL_LESSIMPORTANT;
    }

    // 缓存类型
    private GcCacheType cacheType = GcCacheType.TYPE_IMAGE;

    // 上次访问时间
    private long lastAccessTime = 0;
    // 网络请求地址
    private String webUrl = "";

    // 真实缓存地址
    private String cacheUrl = "";

    // gc分级
    private IGradeLevel gradeLevel = IGradeLevel.LEVEL_NORMAL;

    public GcCacheType getCacheType() {
        return cacheType;
    }

    public void setCacheType(GcCacheType cacheType) {
        this.cacheType = cacheType;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getCacheUrl() {
        return cacheUrl;
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    /**
     * 获取垃圾等级
     * 
     * @return
     */
    public IGradeLevel getGradeLevel() {
        return gradeLevel;
    }

    public void setGradeLevel(IGradeLevel gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

}
