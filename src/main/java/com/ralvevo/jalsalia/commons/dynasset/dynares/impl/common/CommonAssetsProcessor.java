/*
 * Supplies an AssetsInstaller built from the resource list as this processor's installer, creating
 * it on the first getInstaller call and then returning whatever the base class getInstaller gives
 * back.
 */
package com.ralvevo.jalsalia.commons.dynasset.dynares.impl.common;

import androidx.annotation.Keep;

import com.ralvevo.jalsalia.commons.dynasset.dynares.impl.base.AssetsInstaller;
import com.ralvevo.jalsalia.commons.dynasset.dynares.impl.base.BaseResProcessor;

import app.processor.ModuleInstaller;

@Keep
public class CommonAssetsProcessor extends BaseResProcessor {

    public CommonAssetsProcessor(String module, String[] resList) {
        super(module, resList);
    }

    @Override
    public ModuleInstaller getInstaller() {
        // The installer is only created while the field is null, so later calls reuse the same
        // instance.
        if(installer == null){
            installer = new AssetsInstaller(getResList());
        }
        return super.getInstaller();
    }

}
