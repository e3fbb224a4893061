/*
 * Empty Serializable type, used as the type of CommonShareBean's wxkGoodsShareInfo field.
 */
package com.jalsalia.purchase.shareagent.model;

import java.io.Serializable;

public class BriefGoodsShareInfoVo implements Serializable{
}
