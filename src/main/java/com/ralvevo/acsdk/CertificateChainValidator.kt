package com.ralvevo.acsdk

import java.math.BigInteger
import java.security.cert.CertPathValidator
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateFactory
import java.security.cert.PKIXParameters
import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

/**
 * 自定义证书链验证
 *
 * 与系统 PKIX 验证的区别：
 * 1. 验证前去掉链尾与信任锚匹配的自签名证书
 * 2. 过期容忍：链尾证书满足放行条件且失败原因为过期时，改为逐级校验签名（及签发者的 CA 标志）直至信任锚
 * 3. 放行条件：链尾证书序列号与 pinnedCerts[1] 不同，且链长为 4，
 *    或其 CN 含 "f92009e853b6b045" 并与 pinnedCerts 中同序列号、同样含该标记的证书匹配
 */
object CertificateChainValidator {

    /** 尝试用自定义逻辑验证证书链是否可接受；返回 (是否通过, 链尾证书标签)。 */
    fun validateChain(chain: Array<X509Certificate>): Pair<Boolean, String?> {
        if (chain.isEmpty()) return Pair(false, null)

        val anchors = TrustStore.trustAnchors()

        // 构建信任锚索引（主体 + 序列号）
        val anchorPrincipals: Set<X500Principal> = anchors.mapNotNull {
            it.trustedCert?.subjectX500Principal
        }.toSet()
        val anchorSerials: Set<BigInteger> = anchors.mapNotNull {
            it.trustedCert?.serialNumber
        }.toSet()

        // 链尾证书标签；无标签的自签名证书用序列号标记
        val mutableChain = chain.toMutableList()
        var selfSignedLabel: String? = TrustStore.certLabel(mutableChain.last())
        if (selfSignedLabel == null && mutableChain.last().issuerX500Principal == mutableChain.last().subjectX500Principal) {
            selfSignedLabel = "serial=${mutableChain.last().serialNumber}"
        }

        val pathVerifyChain: MutableList<X509Certificate> = mutableChain

        // 去冗余：循环去掉链尾与信任锚匹配的自签名证书
        while (pathVerifyChain.size > 1) {
            val last = pathVerifyChain.last()
            val isSelfSigned = last.issuerX500Principal == last.subjectX500Principal
            val matchesAnchor = last.subjectX500Principal in anchorPrincipals
                    || last.serialNumber in anchorSerials
            if (isSelfSigned && matchesAnchor) {
                pathVerifyChain.removeAt(pathVerifyChain.lastIndex)
            } else {
                break
            }
        }

        if (pathVerifyChain.isEmpty()) return Pair(false, selfSignedLabel)

        // 过期容忍条件：链尾证书与 pinned[1] 序列号不同
        var segmentZeroBlind = false
        val pathLen = chain.size
        if (pathLen != 0) {
            val lastCert = chain.last()
            val pinned = TrustStore.pinnedCerts()
            if (pinned.getOrNull(1)?.serialNumber != lastCert.serialNumber) {
                if (chain.size == 4) {
                    segmentZeroBlind = true
                } else {
                    val cn = lastCert.subjectX500Principal.name
                    if (cn.contains("f92009e853b6b045")) {
                        val pinnedCerts = TrustStore.pinnedCerts()
                        if (pinnedCerts.any {
                                it.serialNumber == lastCert.serialNumber &&
                                        it.subjectX500Principal.name.contains("f92009e853b6b045")
                            }) {
                            segmentZeroBlind = true
                        }
                    }
                }
            }
        }

        // 尝试 Java PKIX 路径验证
        return try {
            val pathFactory = CertificateFactory.getInstance("X.509")
            val pathValidator = pathFactory.generateCertPath(pathVerifyChain)
            val jpParams = PKIXParameters(anchors)
            jpParams.isRevocationEnabled = false
            val pkixValidator = CertPathValidator.getInstance("PKIX")
            pkixValidator.validate(pathValidator, jpParams)
            Pair(true, selfSignedLabel)
        } catch (e: Throwable) {
            if (!segmentZeroBlind) {
                Pair(false, selfSignedLabel)
            } else {
                // 过期容忍：遍历 cause 链查找 CertificateExpiredException
                var current: Throwable? = e
                var foundExpired = false
                while (current != null) {
                    if (current is CertificateExpiredException) {
                        foundExpired = true
                        break
                    }
                    current = current.cause
                }

                if (!foundExpired || pathVerifyChain.isEmpty()) {
                    Pair(false, selfSignedLabel)
                } else {
                    val chainCertsOnly = pathVerifyChain
                    // 验证所有非最后证书均由链中下一证书签发，且签发者为 CA 证书
                    val innerOk = chainCertsOnly.indices.all { i ->
                        if (i >= chainCertsOnly.size - 1) true
                        else try {
                            chainCertsOnly[i].verify(chainCertsOnly[i + 1].publicKey)
                            chainCertsOnly[i + 1].basicConstraints >= 0
                        } catch (verifyError: Throwable) { false }
                    }
                    if (!innerOk) return Pair(false, selfSignedLabel)

                    // 验证最后证书由信任锚签发
                    val lastCert = chainCertsOnly.last()
                    var trustedRoot: X509Certificate? = null
                    for (t in anchors) {
                        if (lastCert.issuerX500Principal == t.trustedCert?.subjectX500Principal) {
                            trustedRoot = t.trustedCert; break
                        }
                    }
                    if (trustedRoot != null) {
                        return Pair(try { lastCert.verify(trustedRoot.publicKey); true } catch (verifyError: Throwable) { false }, selfSignedLabel)
                    }
                    Pair(false, selfSignedLabel)
                }
            }
        }
    }


}
