package com.ralvevo.acsdk

internal suspend fun resultPairLambda(reporter: DeviceInfoReporter, request: ReportContext): Pair<ConfigKeys, Any?> = ConfigKeys.A231 to DeviceInfoReporter.buildReportJson(reporter, request)
