/*
 * Posts upload chunks to a fixed collector endpoint over HttpURLConnection, gzip-compressing the
 * body and sending a matching Content-Encoding header. upload joins all chunks into one array,
 * writes it, then turns the response status into an UploadResult. Any Throwable is caught and
 * mapped to a stage code: -4 while setting up and connecting, -2 while writing the body, -1 while
 * reading the response.
 */
package app.upload.client;

import config.UploadConfig;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

/**
 * HttpUrlConnection上传器
 */
public final class HttpUrlConnUploader implements Uploader {

   public final UploadConfig config;

   public final boolean gzipEnabled;

   public HttpUrlConnUploader(UploadConfig config) {
      this.config = config;
      // Always true here, so both the gzip header and the GZIPOutputStream are used.
      this.gzipEnabled = true;
   }

   @Override
   public UploadResult upload(ArrayList data) {
      // error code reported for the stage that failed
      int errorCode = -4;
      HttpURLConnection conn = null;
      OutputStream outputStream = null;
      try {
         URL newURL = new URL("https://collector.example/" + "api/spider");
         conn = (HttpURLConnection) newURL.openConnection();
         conn.setRequestMethod("POST");
         // Timeouts are 5 seconds to connect and 10 seconds per read.
         conn.setReadTimeout(10000);
         conn.setConnectTimeout(5000);
         conn.setDoInput(true);
         conn.setDoOutput(true);
         conn.addRequestProperty("Content-Type", "application/octet-stream; charset=utf-8");
         if (gzipEnabled) {
            conn.setRequestProperty("Content-Encoding", "gzip");
         }
         conn.connect();

         errorCode = -2;
         outputStream = conn.getOutputStream();
         if (gzipEnabled) {
            outputStream = new GZIPOutputStream(outputStream);
         }
         ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
         Iterator iterator = data.iterator();
         while (iterator.hasNext()) {
            // Each element must be a byte[]; any other type throws ClassCastException, which is
            // reported with code -2.
            byteBuffer.write((byte[]) iterator.next());
         }
         outputStream.write(byteBuffer.toByteArray());
         outputStream.flush();
         // Closing the gzip stream finishes the compressed data and its trailer before the
         // response is requested.
         outputStream.close();

         errorCode = -1;
         int code = conn.getResponseCode();
         String message = conn.getResponseMessage();
         conn.disconnect();
         UploadResult uploadResult = new UploadResult();
         // Example: status 204 gives success true and 404 gives false. The code and message are
         // kept either way.
         if (200 <= code && code < 300) {
            uploadResult.success = true;
         } else {
            uploadResult.success = false;
         }
         uploadResult.code = code;
         uploadResult.message = message;

         return uploadResult;
      } catch (Throwable t) {
         // On failure, closes the stream and disconnects, ignoring any error from close, before
         // reporting the stage code.
         if (outputStream != null) {
            try {
               outputStream.close();
            } catch (Throwable ignored) {
            }
         }
         if (conn != null) {
            conn.disconnect();
         }
         return UploadResult.of(errorCode, t);
      }
   }
}
