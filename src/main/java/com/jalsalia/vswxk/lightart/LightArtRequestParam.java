/*
 * Request parameter type with no members; all behaviour comes from BaseParam.
 */
package com.jalsalia.vswxk.lightart;

import com.synerel.sdk.api.BaseParam;

public class LightArtRequestParam extends BaseParam {
}
