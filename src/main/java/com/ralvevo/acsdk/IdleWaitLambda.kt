package com.ralvevo.acsdk

suspend fun idleWaitLambda() { AcSdkReporter.runSuspendReport(BizType.MORE) }
