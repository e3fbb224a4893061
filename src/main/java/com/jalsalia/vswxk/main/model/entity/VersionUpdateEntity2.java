/*
 * An alternate version response with private camelCase fields behind getters and setters.
 * toVersionResult converts it into a VersionUpdateEntity.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class VersionUpdateEntity2 implements Serializable {
  private  String targetVersion;
  private  String officialAddress;
  private  String downloadAddress;
  private  String  picAddress;
  private  String  vendor_market_url;
  private  String  updateInfo;


    public String getTargetVersion() {
        return targetVersion;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }

    public String getOfficialAddress() {
        return officialAddress;
    }

    public String getPicAddress() {
        return picAddress;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setDownloadAddress(String downloadAddress) {
        this.downloadAddress = downloadAddress;
    }

    public void setOfficialAddress(String officialAddress) {
        this.officialAddress = officialAddress;
    }

    public void setPicAddress(String picAddress) {
        this.picAddress = picAddress;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * Builds a new VersionUpdateEntity on each call. It copies downloadAddress, officialAddress,
     * updateInfo and targetVersion into that entity's snake_case fields; only these four carry
     * over. The returned object keeps update_type at UPDATE_TYPE_NOTOAST, and its appVersionAct
     * stays null.
     */
    public VersionUpdateEntity toVersionResult() {
        VersionUpdateEntity versionUpdate = new VersionUpdateEntity();
        versionUpdate.download_address = downloadAddress;
        versionUpdate.official_address = officialAddress;
        versionUpdate.update_info = updateInfo;
        versionUpdate.version_code = targetVersion;
        return versionUpdate;
    }

}
