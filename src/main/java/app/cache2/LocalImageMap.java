/*
 * Holds static lookup maps from image urls to bundled drawable ids; LightArtBootstrap.init calls
 * registerImages, and LightArtLoader.loadImage checks urlToResId before going to the network.
 */
package app.cache2;

import java.util.HashMap;

import res.LocalDrawables;

public abstract class LocalImageMap
{
    public static HashMap<String,Integer> urlToResId = new HashMap<String,Integer>();
    public static HashMap<String, Integer> urlToPlaceholder = new HashMap<>();
    public static void registerImages()
    {
        urlToResId.put("http://b.appsimg.com/upload/momin/2018/07/11/154/1531301363879.png", LocalDrawables.image1531301363879);
        urlToResId.put("http://b.appsimg.com/upload/momin/2018/07/11/36/1531301431219.png", LocalDrawables.image1531301431219);
    }
}
