/*
 * Share response bundling a common share model, a brief goods share info, an int panel selector
 * and copy text.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.model.BriefGoodsShareInfoVo;
import com.jalsalia.vswxk.base.entity.BaseEntity;

public class CommonShareVo  extends BaseEntity {


    public AdpCommonShareModel commonShareInfo;
    public BriefGoodsShareInfoVo wxkGoodsShareInfo;
    public int sharePanel;
    public String _copyText;
}
