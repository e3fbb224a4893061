/*
 * Lets subclasses implement only the result-carrying onSuccess; the no-argument variant does
 * nothing.
 */
package app.image;

public abstract class ImageSuccessListener implements ImageLoadListener {


    public abstract void onSuccess(ImageLoadListener.ImageResult result);

    @Override
    public void onSuccess() {
    }


}
