package display

import android.content.Context
import android.content.res.Resources

/**
 * Screen density figures for the debug page: the device's own density and the one the app's
 * resources use (they differ when the app scales its layout).
 */
object DensityUtils {

    /**
     * Calls [callback] with the physical density (from the system resources) and the density the
     * app's resources use, then returns the latter.
     */
    @JvmStatic
    fun computeDensity(context: Context, callback: (Float?, Float?) -> Unit): Float {
        val physical = Resources.getSystem().displayMetrics.density
        val current = context.resources.displayMetrics.density
        callback(physical, current)
        return current
    }
}
