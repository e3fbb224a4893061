package com.ralvevo.acsdk

internal data class SimResult(
    val result: Int,
    val file: String,
)
