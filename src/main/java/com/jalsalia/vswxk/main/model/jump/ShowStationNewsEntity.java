/*
 * Jump parameters holding a news title plus integer message type and subtype.
 */
package com.jalsalia.vswxk.main.model.jump;

public class ShowStationNewsEntity extends BaseJumpEntity {
    public String title;
    public int msgType;
    public int subType;
}
