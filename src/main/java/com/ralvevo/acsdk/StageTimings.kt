/*
 * Holds the stage times for one report id: four early times are copied from TimingReportBuilder at
 * construction, and markStage stamps five later times with the wall clock.
 */
package com.ralvevo.acsdk

/** Stage timestamps recorded for one report. */
class StageTimings(val reportIud: String) {
    val apiEnterTime: Long = TimingReportBuilder.getStageTime(InitStage.T_API_ENTER)
    val sdkInitTime: Long = TimingReportBuilder.getStageTime(InitStage.T_SDK_INIT)
    val vipInitTime: Long = TimingReportBuilder.getStageTime(InitStage.T_VIP_INIT)
    val channelReadyTime: Long = TimingReportBuilder.getStageTime(InitStage.T_CHANNEL_READY)

    /**
     * These are volatile so that markStage writes are seen by other threads; 0 means the stage is
     * not marked yet.
     */
    @Volatile var stage4Time: Long = 0L
    @Volatile var stage5Time: Long = 0L
    @Volatile var stage6Time: Long = 0L
    @Volatile var stage7Time: Long = 0L
    @Volatile var stage8Time: Long = 0L

    /**
     * Picks the field by enum ordinal, so reordering InitStage changes what is stored, and a
     * repeated stage overwrites its earlier time.
     */
    fun markStage(stage: InitStage) {
        // Only the stages with ordinal 4..8 are recorded here
        when (stage.ordinal) {
            4 -> stage4Time = System.currentTimeMillis()
            5 -> stage5Time = System.currentTimeMillis()
            6 -> stage6Time = System.currentTimeMillis()
            7 -> stage7Time = System.currentTimeMillis()
            8 -> stage8Time = System.currentTimeMillis()
            else -> {}
        }
    }
}
