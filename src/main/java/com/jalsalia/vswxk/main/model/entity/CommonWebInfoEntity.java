package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable description of a web page: a URL or HTML source, a title and cookies, with an enum
 * naming those two data kinds.
 */
public class CommonWebInfoEntity implements Serializable {
    public enum  DataType {
        URL,HTML
    }
    public String linkUrl;
    public String htmlSource;
    public DataType datatype;
    public String title;
    /**
     * The concrete HashMap type is Serializable, which lets the cookies serialize with the entity.
     */
    public HashMap<String,String> cookies;

}
