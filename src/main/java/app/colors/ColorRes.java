package app.colors;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class ColorRes {
    public static int hot_word_text = R.color.hot_word_text;
}
