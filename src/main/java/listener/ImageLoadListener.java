package listener;

import com.jalsalia.purchase.shareagent.model.ShareBean;

import share.ShareCallback;

/**
 * A share-image load callback that receives the result through onLoaded.
 */
public abstract class ImageLoadListener implements ShareCallback<ShareBean> {

    @Override
    public void onResult(int status, ShareBean data) {
        onLoaded(status, data);
    }

    public abstract void onLoaded(int status, Object object);
}
