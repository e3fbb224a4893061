package com.ralvevo.acsdk

/**
 * Stand-in for the decoder of the VM's bytecode segments. The segments stay hidden: this object
 * decodes nothing, and every call fails, which AcVm treats as an empty segment (CBC fallback).
 */
object SegmentDecoder {
    fun decode(segment: String, key: ByteArray): ByteArray =
        throw UnsupportedOperationException("segment decoding is not available")
}
