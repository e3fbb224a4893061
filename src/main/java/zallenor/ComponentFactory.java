package zallenor;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * Intents that let the user pick a picture from the phone's album.
 */
public final class ComponentFactory {

    private ComponentFactory() {
    }

    public static Intent createAlbumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    public static Intent createPickPhotoIntent() {
        return createAlbumIntent();
    }
}
