/*
 * Holds one image request and a list of extras. The nested builder sets the request and copies
 * both values onto a new batch in build().
 */
package app.image2;

import java.util.ArrayList;
import java.util.List;

public class ImageBatch {
    public static class Builder2 {
        ImageRequest2 request;
        private List extras = new ArrayList();

        public ImageBatch build() {
            ImageBatch batch = new ImageBatch();
            batch.request = this.request;
            // The builder's list reference is handed over, so later changes through either
            // reference are seen by both.
            batch.extras = this.extras;
            return batch;
        }

        public Builder2 setRequest(ImageRequest2 request) {
            this.request = request;
            return this;
        }
    }

    public ImageRequest2 request;
    public List extras;

    public ImageBatch() {
        this.extras = null;
    }
}
