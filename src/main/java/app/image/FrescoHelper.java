/*
 * Builds ImageRequestBuilder2 requests from a resource id, file, URL string or Uri, each with its
 * own autoplay default, and offers two helpers that load into a DraweeView and set the view's
 * aspect ratio from the loaded image's size.
 */
package app.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.DraweeView;

import java.io.File;

public abstract class FrescoHelper{

    public static void loadResourceWithAspectRatio(Context context, int resId, DraweeView imageView){
        // The callback only adjusts the view; a failed load leaves the aspect ratio unchanged.
        FrescoHelper.resourceRequest(context, resId).getDisplayOptions().setImageLoadCallback(new ImageSuccessListener() {
            @Override
            public void onSuccess(ImageLoadListener.ImageResult result) {
                // Width divided by height as floats, so a 200 by 100 result sets 2.0, and a zero
                // height gives Infinity.
                imageView.setAspectRatio((float) result.getWidth() / result.getHeight());
            }

            @Override
            public void onFailure() {

            }
        }).getBuilder().loadInto(imageView);
    }

    public static void loadUrlWithAspectRatio(String url, DraweeView view){
        FrescoHelper.urlRequest(url).getDisplayOptions().setImageLoadCallback(new ImageSuccessListener() {
            @Override
            public void onSuccess(ImageLoadListener.ImageResult result) {
                view.setAspectRatio((float) result.getWidth() / result.getHeight());
            }

            @Override
            public void onFailure() {

            }
        }).getBuilder().loadInto(view);
    }


    public static ImageRequestBuilder2 resourceRequest(Context context, int resId) {
        ImageRequestBuilder2 builder = new ImageRequestBuilder2();
        builder.setAutoPlay(true);
        builder.setImageUri(Uri.parse("res://" + context.getPackageName() + "/" + String.valueOf(resId)));
        return builder;
    }

    public static ImageRequestBuilder2 fileRequest(File file) {
        ImageRequestBuilder2 builder = new ImageRequestBuilder2();
        builder.setAutoPlay(true);
        builder.setImageUri(Uri.parse("file://" + file.getAbsolutePath()));
        return builder;
    }

    public static ImageRequestBuilder2 urlRequest(String uri) {
        ImageRequestBuilder2 builder = new ImageRequestBuilder2();
        // URL requests alone default to autoplay off; the other factories turn it on.
        builder.setAutoPlay(false);
        // A null or empty string leaves the request without an image URI.
        if(!TextUtils.isEmpty(uri)){
            builder.setImageUri(Uri.parse(uri));
        }
        return builder;
    }

    public static ImageRequestBuilder2 uriRequest(Uri uri) {
        ImageRequestBuilder2 builder = new ImageRequestBuilder2();
        builder.setAutoPlay(true);
        builder.setImageUri(uri);
        return builder;
    }

}
