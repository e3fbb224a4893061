/*
 * Holds one resource group as parsed from an API response, with its entries in the nested
 * ApiResourceInfo. transformLogicData converts both into ResGroupModel and
 * ResGroupModel.ResourceInfo. Group equality depends only on module, version, priority and
 * downloadTime; entry equality depends on type, url and md5.
 */
package com.jalsalia.vswxk.commons.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ApiResGroupModel implements Serializable {

    private String module;

    private int priority;

    /**
     * downloadTime and priority take part in equals and hashCode, but failBack, minVersion,
     * maxVersion and resourceInfos do not. Groups that differ only in those fields compare equal.
     */
    private int downloadTime;
    private int failBack;
    private String version;
    private String minVersion;
    private String maxVersion;
    private List<ApiResourceInfo> resourceInfos;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApiResGroupModel apiResGroupModel = (ApiResGroupModel) o;
        // Objects.equals treats two null versions or two null modules as equal.
        return priority == apiResGroupModel.priority &&
                downloadTime == apiResGroupModel.downloadTime &&
                Objects.equals(version, apiResGroupModel.version) &&
                Objects.equals(module, apiResGroupModel.module);
    }

    public int getDownloadTime() {
        return downloadTime;
    }

    public int getFailBack() {
        return failBack;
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

    public int getPriority() {
        return priority;
    }

    public List<ApiResourceInfo> getResourceInfos() {
        return resourceInfos;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        // Sums the same fields that equals uses, so equal groups hash alike; e.g. null module and
        // version with priority 2 and downloadTime 3 give 5. Integer overflow only wraps the hash
        // value.
        int result = 0;
        if (module != null) {
            result += module.hashCode();
        }
        if (version != null) {
            result += version.hashCode();
        }
        result += priority + downloadTime;
        return result;
    }

    public void setDownloadTime(int downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setFailBack(int failBack) {
        this.failBack = failBack;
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

    public void setResourceInfos(List<ApiResourceInfo> resourceInfos) {
        this.resourceInfos = resourceInfos;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {

        // The label reads "ResGroupModel" and resourceInfos is left out.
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

    public static class ApiResourceInfo implements Serializable {

        private int type;
        private String name;
        private String url;
        private String md5;
        private String sourceFileMd5;
        private long zipFileSize;



        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ApiResourceInfo other = (ApiResourceInfo) o;

            // Type is checked here but not hashed below, which still keeps equal entries on the
            // same hash.
            if (type != other.type) return false;
            if (url != null ? !url.equals(other.url) : other.url != null) return false;
            return md5 != null ? md5.equals(other.md5) : other.md5 == null;
        }

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public String getSourceFileMd5() {
            return sourceFileMd5;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public long getZipFileSize() {
            return zipFileSize;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier combination of url and md5, with null counted as 0.
            int result = url != null ? url.hashCode() : 0;
            result = 31 * result + (md5 != null ? md5.hashCode() : 0);
            return result;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSourceFileMd5(String sourceFileMd5) {
            this.sourceFileMd5 = sourceFileMd5;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setZipFileSize(long zipFileSize) {
            this.zipFileSize = zipFileSize;
        }

        /**
         * Copies every field, including name, sourceFileMd5 and zipFileSize, which equals ignores;
         * strings are shared references.
         */
        public ResGroupModel.ResourceInfo transformLogicData() {
            ResGroupModel.ResourceInfo resourceInfo = new ResGroupModel.ResourceInfo();
            resourceInfo.setName(this.getName());
            resourceInfo.setType(this.getType());
            resourceInfo.setUrl(this.getUrl());
            resourceInfo.setMd5(this.getMd5());
            resourceInfo.setSourceFileMd5(this.getSourceFileMd5());
            resourceInfo.setZipFileSize(this.getZipFileSize());
            return resourceInfo;
        }
    }

    public ResGroupModel transformLogicData() {
        ResGroupModel resGroupModel = new ResGroupModel();
        resGroupModel.setModule(this.getModule());
        resGroupModel.setPriority(this.getPriority());
        resGroupModel.setDownloadTime(this.getDownloadTime());
        resGroupModel.setVersion(this.getVersion());
        resGroupModel.setMinVersion(this.getMinVersion());
        resGroupModel.setMaxVersion(this.getMaxVersion());
        resGroupModel.setFailBack(this.getFailBack());

        // A null list leaves the target's resourceInfos unset. A present list is rebuilt as a new
        // ArrayList with null entries skipped, so the result may be shorter than the input.
        List<ApiResourceInfo> apiInfos = this.getResourceInfos();
        if (apiInfos != null) {
            ArrayList<ResGroupModel.ResourceInfo> resourceInfos = new ArrayList<>();
            for (ApiResourceInfo apiInfo : apiInfos) {
                if (apiInfo == null) {
                    continue;
                }
                resourceInfos.add(apiInfo.transformLogicData());
            }
            resGroupModel.setResourceInfos(resourceInfos);
        }
        return resGroupModel;
    }

}
