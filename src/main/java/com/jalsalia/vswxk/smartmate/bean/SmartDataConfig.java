/*
 * Gson-mapped configuration where each field is read from the snake_case JSON key named in its
 * @SerializedName. Every value stays a String, so readers must parse it. Fields with initializers
 * keep those defaults when the key is absent, because the class has an implicit no-argument
 * constructor.
 */
package com.jalsalia.vswxk.smartmate.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SmartDataConfig implements Serializable {

    /**
     * This field and request_time have no initializer, so they stay null when their keys are
     * absent.
     */
    @SerializedName("app_preprocessing_interval_day")
    public String appPreProcessingIntervalDay;

    @SerializedName("request_time")
    public String request_time;

    @SerializedName("edge_feature_upload_threshold")
    public String edgeFeatureUploadThreshold = "3000";  // 3000

    @SerializedName("app_business_statistics_sampling")
    public String appBusinessStatSampling = "0";

    @SerializedName("rerank_statistics_sampling")
    public String rerankStatSampling = "0";

    @SerializedName("rerank_python_result_statistics_sampling")
    public String rerankPyResultStatSampling = "0";

    @SerializedName("run_task_duration_statistics_sampling")
    public String runTaskDurationStatSampling = "0";

    @SerializedName("prefetch_python_result_statistics_sampling")
    public String prefetchPyResultStatSampling = "0"; // 0

    @SerializedName("app_technique_statistics_sampling")
    public String appTecStatSampling = "0"; // 0

    @SerializedName("user_interest_upload_threshold")
    public String userInterestUploadThreshold = "0"; // 0

}
