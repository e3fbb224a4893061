/*
 * Jump parameters carrying one integer messageID for opening a guide detail page.
 */
package com.jalsalia.vswxk.main.model.jump;

public class ShowGuideDetailJumpEntity extends BaseJumpEntity {
    public int messageID; //对应接口AppMessageHost《加V资料》接口中的messageID
}
