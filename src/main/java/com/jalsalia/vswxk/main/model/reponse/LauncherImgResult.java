/*
 * Specializes BaseResult with an ArrayList of strings as its payload.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

import java.util.ArrayList;

public class LauncherImgResult extends BaseResult<ArrayList<String>>{
}
