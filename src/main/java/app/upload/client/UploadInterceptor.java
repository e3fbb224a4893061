package app.upload.client;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends request bodies gzip-compressed and marks them with Content-Encoding: gzip. Requests
 * without a body, or already encoded, go out unchanged.
 */
public final class UploadInterceptor implements Interceptor {

   @Override
   public Response intercept(Chain chain) throws IOException {
      Request original = chain.request();
      if (original.body() == null || original.header("Content-Encoding") != null) {
         return chain.proceed(original);
      }
      Request compressed = original.newBuilder()
              .header("Content-Encoding", "gzip")
              .method(original.method(), new GzipRequestBody(original.body()))
              .build();
      return chain.proceed(compressed);
   }
}
