/*
 * One user setting to store, addressed by group and key, with its value as a string.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class SetUserCfgParam extends BaseApiParam {
    public String configGroup;
    public String configKey;
    public String configValue;
}
