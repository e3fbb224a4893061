/*
 * Runs the repository robot check in a main-scope coroutine, then reports a jump flag and
 * destination to the caller's callback.
 */
package com.jalsalia.vswxk.utils

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.reponse.RobotCheckModel
import com.jalsalia.vswxk.main.ui.repository.GoodsDetailRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.netresult.BizResult

object JumpRobotUtil {
    // b is 1 when the robot order page should be opened, otherwise 0 and destUrl is the page to open
    fun robotCheck(onCompletion: (b: Int, destUrl: String) -> Unit) {
        MainScope().launch {
            val result = GoodsDetailRepository.robotCheck()
            var lastDest = "https://robot-guide.example/guide.php"
            var isJump = 0
            // Failures, a null payload or a non-RobotCheckModel payload all keep the defaults, so
            // the callback still fires with 0 and the guide URL.
            if (result is BizResult.SuccessResult<*>) {
                val model = (result.data as BaseResult<*>?)?.data
                if (model is RobotCheckModel) {
                    if (model.status == 1) {
                        isJump = 1
                        lastDest = "wxkrouter://user/robot_order_detail"
                    } else {
                        // Any status other than 1 uses the server URL, or the guide page when it
                        // is null.
                        lastDest = model.destUrl ?: "https://robot-guide.example/guide.php"
                    }
                }
            }
            onCompletion(isJump, lastDest)
        }
    }
}
