/*
 * Request parameters for checking a name, ID number, bank card and mobile together; the type int
 * selects the kind of check.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class CardVerifyParam extends BaseApiParam {

    public String name;// 姓名

    public String idNo; // 身份证

    public String bankCardNo;// 银行卡号

    public String mobile;// 手机号

    public int type; // 4表示三要素认证
}
