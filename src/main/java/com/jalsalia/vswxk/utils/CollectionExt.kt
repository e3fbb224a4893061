/*
 * Compares and copies collections by element equality. Each check returns early when both
 * arguments are the same reference or their sizes differ.
 */
package com.jalsalia.vswxk.utils

// 判断两个集合对应元素是否一致（按顺序比较）
fun <T> isCollectionEqual(c1: Collection<T>, c2: Collection<T>): Boolean {
    if (c1 === c2) return true  // 引用相同，直接返回 true
    if (c1.size != c2.size) return false

    val iterator1 = c1.iterator()
    val iterator2 = c2.iterator()

    // Walks both collections in step, so [1, 2] and [2, 1] differ here.
    while (iterator1.hasNext() && iterator2.hasNext()) {
        val e1 = iterator1.next()
        val e2 = iterator2.next()
        if (e1 != e2) return false
    }
    return true
}
// 泛型函数：比较两个列表内容是否相同（顺序无关）
fun <T> isListEqual(l1: List<T>, l2: List<T>): Boolean {
    if (l1 === l2) return true  // 引用相同，直接返回 true
    if (l1.size != l2.size) return false
    // Only checks containment, so [1, 2] and [2, 1] count as equal.
    return l1.all { it in l2 }
}

// 扩展写法：this 与 other 元素是否一致
@JvmName("isSetEqualTo")
fun <T : Any> Set<T>.isSetEqual(other: Set<T>): Boolean = isSetEqual(this, other)

fun <T : Any> isSetEqual(set1: Set<T>, set2: Set<T>): Boolean {
    if (set1 === set2) return true
    if (set1.size != set2.size) return false
    return set1.all { it in set2 }
}

fun <T> listDeepCopy(from: List<T>, to: MutableList<T>) {
    // Clears the target first, so it ends up holding only the source's elements; the element
    // objects themselves are shared, not copied.
    to.clear()
    if (from.isNotEmpty()) {
        to.addAll(from)
    }
}

fun <T:Any> setDeepCopy(from: Set<T>, to: MutableSet<T>) {
    to.clear()
    if (from.isNotEmpty()) {
        to.addAll(from)
    }
}
