/*
 * Holds one snapshot of module data as a serializable value: a flag for whether it came from
 * handling an interface response, a compact String-to-Integer map and the full ResGroupModel list.
 * The constructor and setters store the references they are given, so the caller and the event
 * share the same map and list.
 */
package com.ralvevo.jalsalia.commons.dynasset.dynares.event;

import com.jalsalia.vswxk.commons.model.ResGroupModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Java serialization of an instance succeeds only if the map, the list and every ResGroupModel
 * they hold are serializable too.
 */
public class ResSyncModuleListEvent implements Serializable {
    private boolean isApiResponse; //是否是处理接口响应
    private Map<String, Integer> sampleModelList; //精简模块信息
    private List<ResGroupModel> modelList; //完整模块信息

    /**
     * No argument is checked, so either collection may be null and getters then return null.
     */
    public ResSyncModuleListEvent(boolean isApiResponse, Map<String, Integer> sampleModelList, List<ResGroupModel> modelList) {
        this.isApiResponse = isApiResponse;
        this.sampleModelList = sampleModelList;
        this.modelList = modelList;
    }

    public List<ResGroupModel> getModelList() {
        return modelList;
    }

    public Map<String, Integer> getSampleModelList() {
        return sampleModelList;
    }

    public boolean isApiResponse() {
        return isApiResponse;
    }

    public void setApiResponse(boolean apiResponse) {
        isApiResponse = apiResponse;
    }

    public void setModelList(List<ResGroupModel> modelList) {
        this.modelList = modelList;
    }

    public void setSampleModelList(Map<String, Integer> sampleModelList) {
        this.sampleModelList = sampleModelList;
    }
}
