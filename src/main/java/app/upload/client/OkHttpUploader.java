/*
 * Posts upload chunks to the collector's api/spider path using an OkHttp client with an
 * UploadInterceptor added. upload runs four guarded stages, each returning UploadResult.of with
 * its own code on any Throwable: -2 joining the chunks, -3 creating the body, -4 building the
 * request, -1 executing the call. When the call completes, the HTTP status decides the result,
 * with 2xx counting as success.
 */
package app.upload.client;

import config.UploadConfig;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp上传器
 */
public final class OkHttpUploader implements Uploader {

   public static final MediaType OCTET_STREAM_TYPE = MediaType.get("application/octet-stream; charset=utf-8");

   public final String baseUrl = "https://collector.example/";

   public final UploadConfig config;

   public final OkHttpClient httpClient;

   public OkHttpUploader(UploadConfig config) {
      this.config = config;
      // Limits are 5 seconds to connect, 5 seconds per write, and 10 seconds for the whole call.
      OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
              .connectTimeout(5000, TimeUnit.MILLISECONDS)
              .callTimeout(10000, TimeUnit.MILLISECONDS)
              .writeTimeout(5000, TimeUnit.MILLISECONDS);
      httpBuilder.addInterceptor(new UploadInterceptor());
      httpClient = httpBuilder.build();
   }

   @Override
   public UploadResult upload(ArrayList data) {
      byte[] bytes = null;

      // 写入缓冲流
      try {
         ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
         Iterator iterator = data.iterator();
         while (iterator.hasNext()) {
            // Each element must be a byte[]; any other type fails here with code -2.
            byteBuffer.write((byte[]) iterator.next());
         }
         bytes = byteBuffer.toByteArray();
      } catch (Throwable t) {
         t.printStackTrace();
         return UploadResult.of(-2, t);
      }

      RequestBody requestBody;
      try {
         // 创建请求对象
         requestBody = RequestBody.create(OCTET_STREAM_TYPE, bytes);

      } catch (Throwable t) {
         t.printStackTrace();
         return UploadResult.of(-3, t);
      }
      Request request;
      try {
         request = new Request.Builder()
                 .url(baseUrl + "api/spider")
                 .post(requestBody)
                 .build();
      } catch (Throwable t) {
         t.printStackTrace();
         return UploadResult.of(-4, t);
      }
      Response response = null;
      try {
         response = httpClient.newCall(request).execute();
         // Only the status code and message are read, and they stay available after the response
         // is closed. The finally block closes the response again and ignores errors.
         response.close();

         Response tempResponse = response;
         int code = tempResponse.code();
         String message = tempResponse.message();
         UploadResult uploadResult = new UploadResult();
         // Example: status 201 gives success true and 500 gives false. Both keep the real status
         // as code.
         if (200 <= code && code < 300) {
            uploadResult.success = true;
         } else {
            uploadResult.success = false;
         }
         uploadResult.code = code;
         uploadResult.message = message;

         return uploadResult;
      } catch (Throwable t) {
         t.printStackTrace();
         return UploadResult.of(-1, t);
      } finally {
         if (response != null) {
            try {
               response.close();
            } catch (Exception e) {
            }
         }
      }
   }
}
