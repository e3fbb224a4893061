/*
 * Fetches the patch list for one revision with a single blocking HTTP request made through AQuery.
 * ParametersUtils builds the request URL and headers from the request parameters.
 */
package com.jalsalia.vswxk.patcher.impl;

import android.content.Context;

import com.ralvevo.jalsalia.patcher.FetchPatchInfoFailedException;
import com.ralvevo.jalsalia.patcher.Patch;
import com.ralvevo.jalsalia.patcher.PatchFetcher;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.synerel.sdk.api.ParametersUtils;
import com.synerel.sdk.api.VipAjaxCallback;
import com.synerel.sdk.base.utils.Utils;
import com.jalsalia.vswxk.main.model.entity.PatcherEntity;
import com.jalsalia.vswxk.main.model.reponse.PatcherResult;
import com.jalsalia.vswxk.main.model.request.PatcherReqParam;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * 默认的补丁拉取器
 */
public class DefaultPatchFetcher implements PatchFetcher {
  private String revision;
  
  public DefaultPatchFetcher(String _revision) {
    revision = _revision;
  }
  
  @Override
  public List<Patch> getPatches(Context context)
      throws FetchPatchInfoFailedException {
      // Stays null when no network is available, so the caller gets null rather than an exception
      // in that case.
      List<Patch> patchs = null;

      if(Utils.isNetworkAvailable(context)) {
          try {
              PatcherReqParam reqParam = new PatcherReqParam();

              reqParam.revision = revision;

              ParametersUtils paramsUtils = new ParametersUtils(reqParam);
              String reqUrl = paramsUtils.getReqURL("https://mapi.example/mobile/rest/operation/patch/v1");
              VipAjaxCallback<PatcherResult> cb = new VipAjaxCallback<PatcherResult>(paramsUtils.getHeaderMap()) {
                  @Override
                  public void callback (String url, PatcherResult respObj, AjaxStatus status) {
                      super.callback(url, respObj, status);
                  }
              };
              cb.url(reqUrl).type(PatcherResult.class);
              // sync blocks the current thread until the request finishes, so the status and the
              // result are read afterwards from the same callback object.
              new AQuery(context).sync(cb);
              int statusCode = cb.getStatus().getCode();
              PatcherResult respObj = null;
              if(statusCode == HttpURLConnection.HTTP_OK) {
                  respObj = cb.getResult();
              }
              if(respObj == null || respObj.data == null) {
                  // A non-200 status, an empty body or a missing data field all end in a null
                  // return, not an exception.
                  return null;
              }
              PatcherEntity entity = (PatcherEntity)respObj.data;
              patchs = entity.patches;
          } catch(Exception ex) {
              // Any failure inside the try, including a ClassCastException from the data cast, is
              // rethrown wrapped together with its cause.
              throw new FetchPatchInfoFailedException("patch download failed", ex);
          }

      }
      return patchs;
  }

}
