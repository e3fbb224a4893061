/*
 * Native-library processor that creates a SoLibInstaller over its resource list on the first
 * getInstaller call, and records each listed library name in a caller-supplied map under the
 * module that matchModule returns.
 */
package com.ralvevo.jalsalia.commons.dynasset.dynares.impl.common;

import androidx.annotation.Keep;

import com.ralvevo.jalsalia.commons.dynasset.dynares.impl.base.BaseResProcessor;
import com.ralvevo.jalsalia.commons.dynasset.dynares.impl.base.SoLibInstaller;

import java.util.Map;

import app.processor.ModuleInstaller;

@Keep
public class CommonSoProcessor extends BaseResProcessor {


    public CommonSoProcessor(String module, String[] resList) {
        super(module, resList);
    }

    @Override
    public ModuleInstaller getInstaller() {
        if(installer == null){
            installer = new SoLibInstaller(getResList());
        }
        return super.getInstaller();
    }

    @Override
    public void registerSoModule(Map<String, String> map) {
        // A null map or a null resource list leaves the map untouched.
        if(map == null || getResList() == null){
            return;
        }
        for(String libName : getResList()){
            // An existing entry for the same library name is overwritten with this module.
            map.put(libName, matchModule());
        }
    }

}
