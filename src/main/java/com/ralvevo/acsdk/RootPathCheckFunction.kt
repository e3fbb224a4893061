package com.ralvevo.acsdk

import java.io.File

/** Function bridge for the root check: true if any of the known root paths exists. */
internal class RootPathCheckFunction : () -> Boolean {
    override fun invoke(): Boolean =
        runCatching {
            RootPathConstants.rootPaths.any { path ->
                // A path that cannot be checked counts as absent
                runCatching { File(path).exists() }.getOrDefault(false)
            }
        }.getOrElse { e ->
            AcLog.logException(e)
            // Any other failure is logged, and the check returns false instead of throwing.
            false
        }
}
