/*
 * Loads the city list on a background thread, trying three sources in turn. It downloads from the
 * server when the server config has a warehouse version and either no stored JSON exists or the
 * local version is empty or differs. Otherwise, or on an empty download, it uses loadPrefCities,
 * then loadLocalCities. The result is stored in the WareManager singleton, and a non-empty list is
 * passed to the listener on the main thread.
 */
package com.jalsalia.vswxk.base.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalsalia.vswxk.main.model.entity.ServerConfigEntity;
import com.jalsalia.vswxk.store.model.entity.HouseResult;

import java.util.ArrayList;

import com.jalsalia.vswxk.store.manager.WareManager;

/**
 * <b>Function:</b><br/>
 * 读取城市信息Task<br/>
 */
public class LoadCityTask extends AsyncTask<Void, Void, ArrayList<HouseResult>> {
    public interface OnCityLoadedListener {
        void onCityLoaded(ArrayList<HouseResult> result);
    }

    OnCityLoadedListener mLoadCityRooback;

    /**
     * When true, the server version check and download are skipped.
     */
    private boolean isForceLocal = false;

    public LoadCityTask(OnCityLoadedListener callBack,boolean isForceLocal) {
        this.mLoadCityRooback = callBack;
        this.isForceLocal = isForceLocal;
    }

    public synchronized void getWareData() {
        // An AsyncTask runs only once, so a second call on the same instance throws
        // IllegalStateException.
        this.execute();
    }

    @Override
    protected ArrayList<HouseResult> doInBackground(Void... params) {
        ArrayList<HouseResult> data = null;
        if(!isForceLocal) {
            ServerConfigEntity serverConfigEntity = WareManager.getServerConfigInfo();
            if (serverConfigEntity != null && serverConfigEntity.wareHouseVersion != null) {
                String oldVersion = WareManager.getLocalVersion();
                // Only fetch from the server when the local data is missing or outdated
                if (!WareManager.hasPrefJson() || TextUtils.isEmpty(oldVersion) || !oldVersion.equals(serverConfigEntity.wareHouseVersion)) {
                    data = WareManager.loadServerCities("https://api.shop.example/api/getProvinceSiteMapping", serverConfigEntity.wareHouseVersion);
                }
            }
        }
        // A null or empty download falls back to the stored copy.
        if(data == null || data.isEmpty()) {
            data = WareManager.loadPrefCities();
        }

        if (data == null || data.isEmpty()) {
            data = WareManager.loadLocalCities();
        }
        // Runs even when every source returned null or empty.
        WareManager.getInstance().setWareList(data);
        return data;
    }

    @Override
    protected void onPostExecute(ArrayList<HouseResult> arrayList) {
        super.onPostExecute(arrayList);
        // A null or empty result is dropped, and the listener hears nothing.
        if(arrayList != null && arrayList.size() > 0){
            if(mLoadCityRooback != null){
                mLoadCityRooback.onCityLoaded(arrayList);
            }
        }
    }
}
