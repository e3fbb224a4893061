/*
 * Small reflection helpers: getDeclaredField looks up a field and makes it accessible, and
 * setFieldValue writes through such a field. setFieldValue reports success as a boolean instead of
 * throwing.
 */
package app.gson;

import android.util.Log;

import com.jalsalia.vswxk.commons.utils.AppContext;

import java.lang.reflect.Field;

public abstract class ReflectUtils {

    /**
     * 反射获取字段
     */
    public static Field getDeclaredField(Class clazz, String fieldName) {
        Field declaredField = null;
        try {
            // Class.getDeclaredField searches only the given class, not its superclasses. A
            // missing field prints the stack trace and returns null.
            declaredField = clazz.getDeclaredField(fieldName);
            if (!declaredField.isAccessible()) {
                declaredField.setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return declaredField;
    }


    /**
     * 反射设置字段值
     *
     * @param target       原对象
     * @param fieldMapping 要设置的字段
     * @param mappingValue 字段的新值
     */
    public static boolean setFieldValue(Object target, Field fieldMapping, Object mappingValue) {
        boolean flag = false;
        try {
            // Failures such as a null field, a wrong value type or an inaccessible field return
            // false. They are logged only when the isSlowImageEnabled flag is on.
            fieldMapping.set(target, mappingValue);
            flag = true;
        } catch (Exception e) {
            if (AppContext.getInstance().isSlowImageEnabled()) {
                Log.w(ReflectUtils.class.getSimpleName(), e);
            }
        }
        return flag;
    }
}
