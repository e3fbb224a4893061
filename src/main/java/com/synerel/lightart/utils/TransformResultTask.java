/*
 * Runs on the main thread after a successful async JS transform. It builds a timing result from
 * the two timestamps, sends the merge report, and then hands the parsed object to the callback; it
 * does nothing when the callback is null.
 */
package com.synerel.lightart.utils;

import transform.LightArtResult;

import org.json.JSONObject;

class TransformResultTask implements Runnable {
  final long endTime;
  final long startTime;
  final String result;
  final JSONObject resultObject;
  final TransformTask transformTask;

  TransformResultTask(TransformTask transformTask, long endTime, long startTime, String result, JSONObject resultObject){
    this.transformTask = transformTask;
    this.endTime = endTime;
    this.startTime = startTime;
    this.result = result;
    this.resultObject = resultObject;
  }

  @Override
  public void run() {
    if (transformTask.callback != null) {
      LightArtResult r = new LightArtResult();
      r.duration = endTime - startTime;
      r.result = result;
      // Reported with the C flag off, since it comes from a JS run.
      LightArtBridge.reportMergeDuration(transformTask.object,transformTask.template,r,transformTask.options,false);
      transformTask.callback.onSuccess(resultObject);
    }
  }
}
