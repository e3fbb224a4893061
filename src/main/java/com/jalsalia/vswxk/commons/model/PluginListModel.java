/*
 * Serializable record for one downloadable plugin package: name, URL, version, md5, type and two
 * local paths, with TYPE_ constants for known pkg_type values. equals compares type, version, URL
 * and md5 and ignores name and both paths. hashCode combines version, URL and md5 only, which
 * stays consistent with equals.
 */
package com.jalsalia.vswxk.commons.model;

import java.io.Serializable;

public class PluginListModel implements Serializable {
    /**
     * Values for pkg_type; the numbering has gaps, e.g. 9, 18, 19 and 23 are not defined here.
     */
    public static final int TYPE_PATCH_PLUGIN = 1;
    public static final int TYPE_TMH_APK = 2;
    public static final int TYPE_SECURITY_SO = 3;
    public static final int TYPE_RN_SO = 4;
    public static final int TYPE_VIRTUALMAKEUP =5;
    public static final int TYPE_H5OFFLINE_RES = 6;
    public static final int TYPE_JSBUNDLE = 7;
    public static final int TYPE_CPCLICK_RES = 8;
    public static final int TYPE_REMOTE_PLUGIN = 10;
    public static final int TYPE_VIPRUN_MAP = 11;
    public static final int TYPE_LOTTIE = 12;
    public static final int TYPE_HOT_PATCH = 13;
    public static final int TYPE_SO = 14;
    public static final int TYPE_TYPE_FACE = 15;
    public static final int TYPE_H5DOMAIN_WHITELIST = 16;
    public static final int TYPE_SHOE = 17;
    public static final int TYPE_OCR = 20;
    public static final int TYPE_VIPSR = 21;
    public static final int TYPE_EDGE = 22;
    public static final int TYPE_OAID=24;
    public static final int TYPE_VIP_CARD_OCR=25;

    public String name;
    public String pkg_url;
    public String pkg_version;//插件的版本号
    public String pkg_md5;
    public int pkg_type;
    public String file_save_dir_path;
    public String local_pkg_file_path;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PluginListModel that = (PluginListModel) o;

        if (pkg_type != that.pkg_type) return false;
        if (pkg_version != null ? !pkg_version.equals(that.pkg_version) : that.pkg_version != null)
            return false;
        if (pkg_url != null ? !pkg_url.equals(that.pkg_url) : that.pkg_url != null) return false;
        return pkg_md5 != null ? pkg_md5.equals(that.pkg_md5) : that.pkg_md5 == null;

    }

    @Override
    public int hashCode() {
        int result = pkg_version != null ? pkg_version.hashCode() : 0;
        result = 31 * result + (pkg_url != null ? pkg_url.hashCode() : 0);
        result = 31 * result + (pkg_md5 != null ? pkg_md5.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Both paths are left out; pkg_type is printed inside quotes like the string fields.
        return "PluginListModel{" +
                "name='" + name + '\'' +
                ", pkg_url='" + pkg_url + '\'' +
                ", pkg_version='" + pkg_version + '\'' +
                ", pkg_md5='" + pkg_md5 + '\'' +
                ", pkg_type='" + pkg_type + '\'' +
                '}';
    }
}
