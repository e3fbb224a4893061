package com.ralvevo.acsdk

/** Init and report stages, in the order StageTimings expects (ordinals 4..8 are the report stages). */
enum class InitStage {
    T_API_ENTER,
    T_SDK_INIT,
    T_VIP_INIT,
    T_CHANNEL_READY,
    T_REPORT_ENTER,
    T_FIELD_DONE,
    T_JNI_DONE,
    T_NET_SEND,
    T_NET_DONE
}
