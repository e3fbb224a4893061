/*
 * Reflection helpers that read and replace non-public fields and call non-public methods,
 * searching up the class chain. addNativeLibDir uses them on a class loader's pathList: it puts a
 * directory first among the native library directories, then rebuilds the path element array from
 * the app and system directory lists.
 */
package app.reflect;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ReflectUtils {

    /**
     * 将 elements 插入到数组字段 fieldName 的前面
     */
    public static void prependArrayField(Object owner, String fieldName, Object[] elements) throws
            IllegalAccessException, NoSuchFieldException {
        // The new array keeps the runtime component type of the original, so the field still
        // accepts it. For example, original [a, b] with elements [x] gives [x, a, b]. An element
        // of an incompatible type makes arraycopy throw ArrayStoreException.
        Field field = getField(owner, fieldName);
        Object[] original = (Object[]) field.get(owner);
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(), original.length +
                elements.length);
        System.arraycopy(elements, 0, combined, 0, elements.length);
        System.arraycopy(original, 0, combined, elements.length, original.length);
        field.set(owner, combined);
    }


    public static Field getField(Object obj, String fieldName) throws NoSuchFieldException {
        Field field = null;
        // The search starts at the runtime class and walks up the superclasses. The first field
        // declared with that name wins, so a subclass field shadows a superclass field of the same
        // name.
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
        // Reached once the walk passes Object, whose superclass is null.
        throw new NoSuchFieldException("Field " + fieldName + " not found in " + obj.getClass());
    }

    /**
     * Uses the same walk as getField. The parameter types must match the declaration exactly,
     * because getDeclaredMethod does no widening or subtype matching.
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


    /**
     * 将 dir 加到 classLoader 的 native 库搜索路径最前面（BaseDexClassLoader.pathList 的
     * nativeLibraryDirectories，再据此重建 nativeLibraryPathElements）
     */
    @SuppressWarnings("unchecked")
    public static void addNativeLibDir(ClassLoader classLoader, File dir) throws IllegalAccessException,
            NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Object pathList = getField(classLoader, "pathList").get(classLoader);
        List<File> libDirs = (List<File>) getField(pathList, "nativeLibraryDirectories").get(pathList);
        // A directory already in the list moves to the front instead of appearing twice.
        libDirs.remove(dir);
        libDirs.add(0, dir);
        // The combined list puts the app directories first and the system directories after them,
        // and the rebuilt elements follow this order.
        List<File> allDirs = new ArrayList<>(libDirs);
        List<File> systemDirs = (List<File>) getField(pathList, "systemNativeLibraryDirectories").get(pathList);
        if (systemDirs != null) {
            allDirs.addAll(systemDirs);
        }
        // If no method with a single List parameter is found, NoSuchMethodException propagates
        // before nativeLibraryPathElements is replaced, though nativeLibraryDirectories has
        // already been changed above.
        Method makePathElements = getMethod(pathList, "makePathElements", List.class);
        Object[] elements = (Object[]) makePathElements.invoke(pathList, allDirs);
        getField(pathList, "nativeLibraryPathElements").set(pathList, elements);
    }
}
