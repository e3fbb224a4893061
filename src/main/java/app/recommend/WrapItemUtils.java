/*
 * Wraps each element of a list in a WrapItemData carrying one shared type, keeping the order. A
 * null list gives null, not an empty list.
 */
package app.recommend;

import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class WrapItemUtils {
    public static ArrayList wrapItems(int type, List items) {
        if (items == null) {
            return null;
        }
        ArrayList wrapped = new ArrayList();
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            Object item = iter.next();
            wrapped.add(new WrapItemData(type, item));
        }
        return wrapped;
    }
}
