/*
 * Jump parameters for the discovery channel, naming the tab to open as a string.
 */
package com.jalsalia.vswxk.main.model.jump;

public class DiscoveryChannelJumpEntity extends BaseJumpEntity {

    public String tab;//兼容值[ '搜索tab','抖音tab','快手tab','微信tab']
}
