// Stand-in for the SVGA player parser (not served): nothing can be parsed, every request calls back with an error.
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        if (callback != null) {
            callback.onError();
        }
    }
}
