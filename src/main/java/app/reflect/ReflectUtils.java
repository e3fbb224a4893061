package app.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public abstract class ReflectUtils {

    /**
     * 将 elements 插入到数组字段 fieldName 的前面
     */
    public static void prependArrayField(Object owner, String fieldName, Object[] elements) throws
            IllegalAccessException, NoSuchFieldException {
        // The field must hold a non-null object array, and elements must fit its component type or
        // arraycopy throws.
        Field field = getField(owner, fieldName);
        Object[] original = (Object[]) field.get(owner);
        // The new array uses the runtime component type of the current value, so assigning it back
        // matches the field's array type.
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(), original.length +
                elements.length);
        // Elements go first, then the original entries: prepending [x] to [a, b] gives [x, a, b].
        System.arraycopy(elements, 0, combined, 0, elements.length);
        System.arraycopy(original, 0, combined, elements.length, original.length);
        field.set(owner, combined);
    }


    /**
     * Searches from the runtime class up through its superclasses and returns the first declared
     * field with this name, made accessible. Throws if no class declares it.
     */
    public static Field getField(Object obj, String fieldName) throws NoSuchFieldException {
        Field field = null;
        Class<?> klass = obj.getClass();
        while (klass != null) {
            try {
                field = klass.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                klass = klass.getSuperclass();
            }
        }
        throw new NoSuchFieldException("Field " + fieldName + " not found in " + obj.getClass());
    }

    /**
     * Runs the same superclass search for methods. Parameter types must match the declared ones
     * exactly.
     */
    public static Method getMethod(Object obj, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = null;
        Class<?> klass = obj.getClass();
        while (klass != null) {
            try {
                method = klass.getDeclaredMethod(methodName, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException e) {
                klass = klass.getSuperclass();
            }
        }
        throw new NoSuchMethodException("Method " + methodName + " with parameters " + Arrays.asList(parameterTypes)
                + " not found in " + obj.getClass());
    }

}
