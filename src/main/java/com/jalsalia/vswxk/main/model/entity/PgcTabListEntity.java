/*
 * Lists content publishers (code and name) for one module, with the module key and its display
 * name.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class PgcTabListEntity implements Serializable {
    /** demo入参参数*/
    public String module;
    public String moduleName;
    public List<ShareContentPublisherInfo> publisherList;

    public static class ShareContentPublisherInfo implements Serializable {
        public String publisherCode;
        public String publisherName;
    }

}
