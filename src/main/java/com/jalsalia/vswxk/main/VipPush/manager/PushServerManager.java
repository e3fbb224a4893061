package com.jalsalia.vswxk.main.VipPush.manager;

import android.content.Context;

import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.utils.KvStore;

import java.util.ArrayList;
import java.util.Collections;

public class PushServerManager {

    /**
     * Single shared instance; serverIndex lives on it and advances across calls.
     */
    private static PushServerManager instance = new PushServerManager();

    private Context context;


    // 0 正式环境
    private int env = 0;

    private int serverIndex = 0;
    private static ArrayList serverIps = new ArrayList();
    static{
        serverIps.add("203.0.113.156");
        serverIps.add("203.0.113.157");
    }

    private PushServerManager() {

    }

    public static PushServerManager getInstance() {
        return instance;
    }


    public ServerConfig getServerConfig(){
        String url = "gateway.push.example";
        int status = 0;
        try {
            env = KvStore.getCrossProcess().getInt("mqtt_env_config", 0);
        } catch (Exception e) {
            env = 0;
            AppLog.errorWithThrowable(PushServerManager.class, e);
        }
        if(env == 0){//正式服
            // Shuffles only at the start of a pass. With two IPs, call 1 returns the first with
            // status 0 and call 2 the second with status 1. Call 3 returns status 2 with the
            // default host and resets the index, so call 4 reshuffles.
            if(serverIndex == 0 && serverIps.size() > 0){
                Collections.shuffle(serverIps);
            }
            if(serverIndex < serverIps.size()){
                try {
                    url =  (String) serverIps.get(serverIndex);
                    if(serverIndex == serverIps.size() -1)
                        status = 1;//最后一个
                    serverIndex++;
                }catch (Exception e){
                    status = 2;//异常
                    AppLog.errorWithThrowable(PushServerManager.class, e);
                }
            }else{
                status = 2;
                serverIndex = 0;
            }
        }else if(env == 1){
            url = "10.224.43.213";
        }else if(env == 2){
            url = "10.189.51.160";
        }else if(env == 3){
            url = "0.0.0.0";
        }else{
            status = 2;
        }

        if(url != null){
            url = "tcp://" + url + ":" + "18080";
        }

        return new ServerConfig(url,status,serverIps.toString());
    }


    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Result holder with the full URL, the status code, and the current server list as text.
     */
    public static class ServerConfig{
        public String url;
        public int status;
        public String servers;

        public ServerConfig(String url,int status,String servers){
            this.url = url;
            this.status = status;
            this.servers = servers;
        }
    }
}
