/*
 * Serializes native calls through one fair ReentrantLock. jniCallBytes and jniCallString wait at
 * most 100 ms and return null on timeout, while jniBridgeCall waits until the lock is free or the
 * thread is interrupted. Each method unlocks in finally, so a throwing native call does not leave
 * the lock held.
 */
package com.ralvevo.acsdk

import com.ralvevo.acsdk.helper.JniH
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/** 公平锁 jniLock，串行化原生调用。 */
object JniBridgeLock {
  val jniLock = ReentrantLock(true)

  fun jniCallBytes(token: Long): ByteArray? {
    val locked = jniLock.tryLock(100, TimeUnit.MILLISECONDS)
    if (!locked) {
      AcLog.logTagged("AcSdkLog-biz", "lwtk_fail reason=lock_timeout")
      return null
    }

    try {
      val callResult = JniH.x(2, null, token, null)
      // Any result that is not a ByteArray, null included, returns null; the finally block still
      // unlocks.
      val nativePayload = callResult as? ByteArray ?: return null
      AcLog.logInfo("AcSdkLog-biz", "lwtk_ok bytes=${nativePayload.size}")
      return nativePayload
    } finally {
      jniLock.unlock()
    }
  }

  fun jniBridgeCall(
    registerPayload: ByteArray?,
    orientationEnabled: Boolean,
    sceneCode: String?,
    bizId: String?
  ): ByteArray? {
    // Called before try, so if the wait is interrupted the exception escapes without calling
    // unlock on a lock that was never taken.
    jniLock.lockInterruptibly()
    try {
      val bridge = JniH.a(registerPayload, orientationEnabled, sceneCode, bizId)
      AcLog.logInfo("AcSdkLog-v1", "jni_bridge_ret bytes=${bridge?.size ?: -1}")
      return bridge
    } finally {
      jniLock.unlock()
    }
  }

  fun jniCallString(uuid: String): String? {
    val locked = jniLock.tryLock(100, TimeUnit.MILLISECONDS)
    if (!locked) {
      return null
    }
    try {
      val callResult = JniH.x(3, uuid, 0L, null)
      return callResult as? String
    } finally {
      jniLock.unlock()
    }
  }
}
