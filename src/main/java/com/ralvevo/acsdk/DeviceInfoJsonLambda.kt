package com.ralvevo.acsdk

import org.json.JSONObject

/** Builds the device info JSON; returns "{}" on failure. */
fun deviceInfoJsonLambda(): String = try {
    val obj = JSONObject()
    RootDetector.findSuBinaries()?.let { obj.put("12", it) }
    RootDetector.findMagiskArtifacts()?.let { obj.put("13", it) }
    obj.put("14", RootDetector.hasHookNameInRootDir())
    obj.put("15", RootDetector.listFrameworkPackages())
    val hookEntries = RootDetector.findHookStackClasses()
    if (hookEntries.length() > 0) obj.put("16", hookEntries)
    obj.put("17", RootDetector.hasLsPatchCacheDirs())
    obj.put("18", RootDetector.hasLsPatchMetadata())
    obj.toString()
} catch (t: Throwable) {
    AcLog.logException(t)
    "{}"
}
