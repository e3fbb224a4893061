/*
 * Value type for a pending VM entry whose equality, hash and text form all depend on its id, seed
 * and version.
 */
package com.ralvevo.acsdk

/** Pending VM entry with its id, seed and version. */
internal class VmPending(
    val version: Int,
    val id: String,
    val seed: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VmPending) return false
        return id == other.id &&
            seed == other.seed &&
            version == other.version
    }

    /**
     * Hashes the same three fields that equals compares, so equal entries always produce the same
     * hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + seed.hashCode()
        result = 31 * result + version
        return result
    }

    override fun toString(): String =
        "VmPending(id=$id, seed=$seed, ver=$version)"
}
