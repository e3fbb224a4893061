/*
 * The result of splitting an address into four levels, from province to street, each as a name and
 * code pair; any level left unset is null.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class AnalyzeAddress implements Serializable {

    //省
    public LevelAddressInfo firstLevelAddress;
    //市
    public LevelAddressInfo secondLevelAddress;
    //区
    public LevelAddressInfo thirdLevelAddress;
    //街道
    public LevelAddressInfo fourthLevelAddress;

    public static class LevelAddressInfo implements Serializable {
        //地址名称
        public String name;
        //地址Code
        public String code;
    }
}
