package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.event;

import java.io.Serializable;

/**
 * 特卖登录注册h5页面相关
 */
public class RegisterH5Event implements Serializable {

}
