package scene

import com.synerel.sdk.base.utils.LogUtils

/**
 * Traces where a screen is in its set-up: scene, step, a code and the page, written to the
 * app's debug log.
 */
class SceneTracker private constructor() {

    fun trackScene(scene: String, step: String, code: Int, page: String?) {
        LogUtils.debug(SceneTracker::class.java, "scene=$scene step=$step code=$code page=$page")
    }

    companion object {
        private val INSTANCE = SceneTracker()

        @JvmStatic
        fun getInstance(): SceneTracker = INSTANCE
    }
}
