/*
 * Wraps another request body and gzip-compresses its bytes as they are written, while keeping the
 * wrapped body's content type.
 */
package app.upload.client;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * GZIP压缩的请求Body
 */
public final class GzipRequestBody extends RequestBody {

   public final RequestBody delegate;

   public GzipRequestBody(RequestBody delegate) {
      this.delegate = delegate;
   }

   @Override
   public long contentLength() {
      // Reports the length as unknown (-1), since the compressed size is known only after writing.
      return -1;
   }

   @Override
   public MediaType contentType() {
      return delegate.contentType();
   }

   @Override
   public void writeTo(BufferedSink sink) throws IOException {
      BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
      delegate.writeTo(gzipSink);
      // Closing the gzip sink writes the gzip trailer after the wrapped body's bytes.
      gzipSink.close();
   }

}
