/*
 * Contract for sending a list of byte chunks and returning an UploadResult.
 */
package app.upload.client;

import java.util.ArrayList;

public interface Uploader<T> {
   // 数据上传
   UploadResult upload(ArrayList<byte[]> data);
}
