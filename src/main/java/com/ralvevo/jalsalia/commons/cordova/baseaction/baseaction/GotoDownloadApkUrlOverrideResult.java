package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.BaseUrlOverrideResult;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Downloads an APK through the system DownloadManager, showing title and desc in its notification.
 */
public class GotoDownloadApkUrlOverrideResult extends BaseUrlOverrideResult {
	private String url;
	private String title;
	private String desc;

	public GotoDownloadApkUrlOverrideResult(String url, String title, String desc) {
		this.url = url;
		this.title = title;
		this.desc = desc;
	}

	/**
	 * No-op: the values come from the constructor.
	 */
	@Override
	public void parseParams(String urlStr, List<NameValuePair> params) {
	}

	@Override
	public void execResult(Context context) {
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		if (!TextUtils.isEmpty(title)) {
			request.setTitle(title);
		}
		if (!TextUtils.isEmpty(desc)) {
			request.setDescription(desc);
		}
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		String fileName = uri.getLastPathSegment();
		if (TextUtils.isEmpty(fileName)) {
			fileName = "download.apk";
		}
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManager.enqueue(request);
	}
}
