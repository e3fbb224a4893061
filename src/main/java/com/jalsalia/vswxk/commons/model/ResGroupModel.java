/*
 * Holds one downloadable resource group and its items as plain Serializable data. The outer class
 * carries group-level settings (module, version range, download timing, priority, fallback flag)
 * and a list of nested ResourceInfo items, each with a URL, target paths, sizes, checksums, a type
 * code and a download status code. Setters store values unchanged, and a few getters derive a
 * value, such as getPriority supplying 1000 for non-positive values and getFileTotalLength falling
 * back to the archive size. Group equality depends on module, version, priority and download
 * timing, while item equality depends on URL, md5 and type, so these fields decide how groups and
 * items match in sets and maps.
 */
package com.jalsalia.vswxk.commons.model;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ResGroupModel implements Serializable {

    /**
     * The three downloadTime codes. isDownloadRightNow and isDownloadLazy test by exact match, so
     * any other stored value, including the default 0, matches neither.
     */
    public static final int DOWNLOAD_RIGHT_NOW = 1; // 即时下载
    public static final int DOWNLOAD_DEMAND = 2; // 按需下载
    public static final int DOWNLOAD_LAZY = 3; // 懒加载

    private int id;

    // 模块名称
    private String module;
    // 下载优先级，未设置时按1000处理
    private int priority;
    // 下载时机
    private int downloadTime;
    // 版本号
    private String version;
    // 最低兼容版本号
    private String minVersion;
    // 最高兼容版本号
    private String maxVersion;

    /**
     * Stored and returned unchanged, and left out of equals, hashCode and toString.
     */
    private int removeOldGroupId;

    // 状态位
    private int enable;

    // 为1时表示启用降级
    private int failBack;

    // 是否使用assets中的资源
    private boolean useAssetRes;

    // 资源分组创建的时间
    private long createTime;

    // resource item info
    private List<ResourceInfo> resourceInfos;

    public long getCreateTime() {
        return createTime;
    }

    public int getDownloadTime() {
        return downloadTime;
    }

    public int getEnable() {
        return enable;
    }

    public int getFailBack() {
        return failBack;
    }

    public int getId() {
        return id;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getModule() {
        return module;
    }


    /**
     * The raw field is kept, and the default of 1000 is applied only here on read: a stored 0 or
     * -5 returns 1000, while a stored 3 returns 3.
     */
    public int getPriority() {
        return priority <= 0 ? 1000 : priority;
    }

    public int getRemoveOldGroupId() {
        return removeOldGroupId;
    }

    public List<ResourceInfo> getResourceInfos() {
        return resourceInfos;
    }

    public String getVersion() {
        return version;
    }

    public boolean isDownloadLazy() {
        return downloadTime == DOWNLOAD_LAZY;
    }

    public boolean isDownloadRightNow() {
        return downloadTime == DOWNLOAD_RIGHT_NOW;
    }

    /**
     * Only exactly 1 turns fallback on, so stored values such as 2 or -1 give false.
     */
    public boolean isFailBack() {
        return failBack == 1;
    }

    public boolean isUseAssetRes() {
        return useAssetRes;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDownloadTime(int downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setFailBack(int failBack) {
        this.failBack = failBack;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRemoveOldGroupId(int removeOldGroupId) {
        this.removeOldGroupId = removeOldGroupId;
    }

    public void setResourceInfos(List<ResourceInfo> resourceInfos) {
        this.resourceInfos = resourceInfos;
    }

    public void setUseAssetRes(boolean useAssetRes) {
        this.useAssetRes = useAssetRes;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Prints the raw priority field, so a stored 0 shows as 0 even though getPriority reports
     * 1000. The id, enable flag and item list are not included.
     */
    @Override
    public String toString() {
        return "ResGroupModel{" +
                "module='" + module + '\'' +
                ", priority=" + priority +
                ", downloadTime=" + downloadTime +
                ", version=" + version +
                ", minVersion=" + minVersion +
                ", maxVersion=" + maxVersion +
                ", failBack=" + failBack +
                '}';
    }

    /**
     * Compares the stored priority rather than getPriority(), so groups with priority 0 and -1 are
     * unequal even though both report 1000. The id, the version bounds and resourceInfos do not
     * take part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ResGroupModel that = (ResGroupModel) o;
        return priority == that.priority &&
                downloadTime == that.downloadTime &&
                Objects.equals(version, that.version) &&
                Objects.equals(module, that.module);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal groups always hash alike. Because the
        // parts are summed, priority 2 with downloadTime 1 and priority 1 with downloadTime 2
        // produce the same hash.
        int result = (module != null ? module.hashCode() : 0);
        result += (version != null ? version.hashCode() : 0);
        result += priority + downloadTime;
        return result;
    }

    // resource item model
    public static class ResourceInfo implements Serializable {

        /**
         * Negative codes record which stage failed. The positive codes 1 to 6 rise through
         * pending, downloading, downloaded, verified, transformed and installed.
         */
        public static final int STATUS_DOWNLOAD_ERROR = -1; // 下载失败
        public static final int STATUS_VERIFY_ERROR = -2; // 校验失败
        public static final int STATUS_TRANSFORM_ERROR = -3; // 转换失败
        public static final int STATUS_INSTALL_ERROR = -4; // 安装失败
        public static final int STATUS_PENDING = 1; // 初始状态
        public static final int STATUS_RUNNING = 2; // 下载中
        public static final int STATUS_COMPLETED = 3; // 下载完成
        public static final int STATUS_VERIFY = 4; // 校验完成
        public static final int STATUS_TRANSFORM = 5; // 转换完成
        public static final int STATUS_INSTALL = 6; // 已安装

        // type , 从1到5
        private static final int TYPE_SO = 1;
        /**
         * These codes, together with TYPE_SO, are private, so callers test an item's type only
         * through the isTypeX methods. A type outside 1 to 5, including the default 0, makes all
         * of them return false.
         */
        private static final int TYPE_DART = 2;
        private static final int TYPE_MODEL = 3;
        private static final int TYPE_IMAGE = 4;
        private static final int TYPE_ASSETS = 5;

        // 资源名称
        private String name;
        // 资源下载路径
        private String url;
        // 资源下载后目标路径
        private String path;
        // 资源下载后解压目标路径
        private String unzipPath;
        // 资源下载的状态
        private int downloadStatus;

        // 压缩包文件大小
        private long zipFileSize;

        // 压缩包下载到本地的文件大小
        private long fileCurrentOffset;

        // 压缩包解压后文件大小
        private long fileTotalLength;

        // 压缩包md5
        private String md5;

        // 压缩包中资源中的md5，如果有的话
        private String sourceFileMd5;

        // 资源的类型
        private int type;

        private int id;
        // 资源分组项创建的时间
        private long createTime;

        public long getCreateTime() {
            return createTime;
        }

        public int getDownloadStatus() {
            return downloadStatus;
        }

        /**
         * 文件当前下载的进度
         */
        public long getFileCurrentOffset() {
            return fileCurrentOffset;
        }

        /**
         * 文件解压后的大小，未设置时取压缩包大小
         */
        public long getFileTotalLength() {
            // A stored 0 means the unpacked size was never set. For example, with fileTotalLength
            // 0 and zipFileSize 2048, this returns 2048.
            return fileTotalLength == 0 ? getZipFileSize() : fileTotalLength;
        }

        public int getId() {
            return id;
        }

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public String getSourceFileMd5() {
            return sourceFileMd5;
        }

        public int getType() {
            return type;
        }

        public String getUnzipPath() {
            return unzipPath;
        }

        /**
         * Builds the path from the given root and the item name rather than returning the stored
         * unzipPath. For example, root "/data/res" and name "fonts" give "/data/res/fonts" where
         * the separator is "/".
         */
        public String getUnzipPath(String rootPath) {
            return rootPath + File.separator + getName();
        }

        public String getUrl() {
            return url;
        }

        public long getZipFileSize() {
            return zipFileSize;
        }

        /**
         * True only at exactly STATUS_COMPLETED (3), so the later states verify (4), transform (5)
         * and install (6) return false here.
         */
        public boolean isDownloadCompleted() {
            return downloadStatus == STATUS_COMPLETED;
        }

        public boolean isTypeAssets() {
            return type == TYPE_ASSETS;
        }

        public boolean isTypeDart() {
            return type == TYPE_DART;
        }

        public boolean isTypeImage() {
            return type == TYPE_IMAGE;
        }

        public boolean isTypeModel() {
            return type == TYPE_MODEL;
        }

        public boolean isTypeSo() {
            return type == TYPE_SO;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDownloadStatus(int downloadStatus) {
            this.downloadStatus = downloadStatus;
        }

        public void setFileCurrentOffset(long fileCurrentOffset) {
            this.fileCurrentOffset = fileCurrentOffset;
        }

        public void setFileTotalLength(long fileTotalLength) {
            this.fileTotalLength = fileTotalLength;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setSourceFileMd5(String sourceFileMd5) {
            this.sourceFileMd5 = sourceFileMd5;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUnzipPath(String unzipPath) {
            this.unzipPath = unzipPath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setZipFileSize(long zipFileSize) {
            this.zipFileSize = zipFileSize;
        }

        /**
         * Hashes only url and md5. Equals also compares type, and the two stay consistent because
         * equal items always share url and md5.
         */
        @Override
        public int hashCode() {
            int result = url != null ? url.hashCode() : 0;
            result = 31 * result + (md5 != null ? md5.hashCode() : 0);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ResourceInfo item = (ResourceInfo) o;

            if (type != item.type) return false;
            // A null url on both sides counts as a match, and a null on one side only does not.
            // The md5 check on the next line follows the same rule.
            if (url != null ? !url.equals(item.url) : item.url != null) return false;
            return md5 != null ? md5.equals(item.md5) : item.md5 == null;

        }
    }
}
