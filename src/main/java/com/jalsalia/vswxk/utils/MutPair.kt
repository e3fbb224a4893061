package com.jalsalia.vswxk.utils

import java.io.Serializable

/**
 *可变键值
 */
data class MutPair<A, B>(var first: A, var second: B) : Serializable
