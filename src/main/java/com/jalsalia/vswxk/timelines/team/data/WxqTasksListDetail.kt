/*
 * Holds one task entry that Gson parses from a task list page; all fields are nullable with null
 * defaults, so absent JSON keys stay null.
 */
package com.jalsalia.vswxk.timelines.team.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class WxqTasksListDetail(
    @SerializedName(alternate = arrayOf("taskId"), value = "taskNo")
    val taskNo:String? = null, //任务id
    val name:String? = null, //任务名称
    val taskLogoImg:String? = null, //对外分享宣传图
    val benefitDesc:String? = null, //福利标签描述
    val benefitDescList:List<String>? = null, //福利描述标签数组
    val activityTimePeriodDesc:String? = null, //开团时间描述
    val secondToStart:Long? = null, //倒计时秒数(开始倒计时)
    val taskStatus:Int? = null, //任务状态
    val enrollCheckResult:String? = null, //任务是否可报名
    val fullUser:Int? = null, //是否满团
    val joinTeam:Int? = null, //是否已加入团
    val createTeam:Int? = null, //是否为团队的创建者
    val taskJoinCount:Int? = null, //参与总人数
    val taskJoinCountDesc:String? = null, //参与人数描述
    val taskMemAvatarList:List<String>? = null, //参与用户头像列表
    val prizeValueDesc:String? = null, //券币奖励
    val deliverStatus:Int? = null, //奖励状态
    val targetDestModel:WxqTaskTargetDest? = null, //目的地对象
    val detailUrl:String? = null //详情链接
) : Serializable
