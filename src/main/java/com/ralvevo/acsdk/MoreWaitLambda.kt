package com.ralvevo.acsdk

suspend fun moreWaitLambda() { AcSdkReporter.runSuspendReport(BizType.MORE) }
