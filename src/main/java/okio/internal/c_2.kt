/*
 * Holds one path's fields, which default to -1 and null. The list j starts empty and is mutable.
 */
package okio.internal

import okio.Path

internal class c_2(
    val canonicalPath: Path,
    val b: Boolean = false,
    private val comment: String = "",
    private val d: Long = -1L,
    val e: Long = -1L,
    val f: Long = -1L,
    val g: Int = -1,
    val h: Long? = null,
    val i: Long = -1L,
) {
    val j = mutableListOf<Path>()
}
