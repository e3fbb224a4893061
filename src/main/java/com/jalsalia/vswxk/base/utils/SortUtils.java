/*
 * Orders objects by reflection, using a value read from a public method named by the caller, and
 * turns text into pinyin char by char. sortByMethod sorts a list in place: it calls that method on
 * both elements, puts values starting with '#' last, and otherwise uses String.compareTo. If that
 * step throws, it falls back to compareByMethod, which delegates to compareFieldValues.
 * compareFieldValues reads the result as an int, long or String according to fieldType and honours
 * a "DESC" flag for numbers. For strings it uses compareStrings (letters, then digits, then
 * Chinese, then the rest) unless debug is set. Reflection failures and null values compare as
 * equal.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pinyin.PinyinUtils;

public abstract class SortUtils {
    /**
     * Selectors for the fieldType argument of compareFieldValues; any other value makes it return
     * 0.
     */
    private static final int COMPARE_DEFAULT = 0;
    private static final int COMPARE_INT = 1;
    private static final int COMPARE_LONG = 2;

    /**
     * Passes every argument unchanged to compareFieldValues: the method name, its parameter types
     * and call arguments, the sort direction, how to read the result, and whether to use plain
     * compareTo.
     */
    static int compareByMethod(String comparatorFieldName, Class[] parameterTypes,
                               Object[] args, String desc,
                               Object lhs, Object rhs, int fieldType, boolean debug) {
        return compareFieldValues(
                comparatorFieldName,
                parameterTypes,
                args,
                desc,
                lhs,
                rhs,
                fieldType,
                debug);
    }

    /**
     * A '#' on either side makes that string sort later. Letters come before everything else. A
     * digit precedes other non-letters, and a Chinese char precedes anything but letters and
     * digits. Otherwise raw char codes decide.
     */
    private static int compareStrings(String lstr, String rstr) {
        int lens = lstr.length();
        int lenu = rstr.length();
        int len = Math.min(lens, lenu);
        char[] strs = lstr.toCharArray();
        char[] stru = rstr.toCharArray();
        // Equal strings return 0 before the char loop runs.
        if (lstr.compareTo(rstr) == 0) {
            return 0;
        }
        // Example: "a1" vs "1a": at index 0 'a' is a letter and '1' is not, so the result is -1
        // and "a1" sorts first. "ab" vs "ab#" runs out of shared chars and returns 2 - 3 = -1.
        for (int i = 0; i < len; ++i) {
            char sTmp = strs[i];
            char uTmp = stru[i];

            if (sTmp == '#' && uTmp != '#') {
                return 1;
            } else if (uTmp == '#' && sTmp != '#') {
                return -1;
            }
            // 逐字符判断（英文字母在前，数字其次，中文再次，其他排最后）
            if (isLetter(sTmp) && !isLetter(uTmp)) {// 非字母排在字母后
                return -1;
            }
            if (isLetter(uTmp) && !isLetter(sTmp)) {// 非字母排在字母后
                return 1;
            }
            if (isDigit(sTmp) && !isDigit(uTmp)) {// 非数字排在数字后
                if (isLetter(uTmp)) {
                    return 1;
                } else {
                    return -1;
                }
            }
            if (isDigit(uTmp) && !isDigit(sTmp)) {// 非数字排在数字后（此处两侧均非字母）
                return 1;
            }
            if (isChinese(sTmp) && !isChinese(uTmp)) {// 非中文排在中文后
                if (isLetter(uTmp) || isDigit(uTmp)) {
                    return 1;
                } else {
                    return -1;
                }
            }
            if (isChinese(uTmp) && !isChinese(sTmp)) {// 非中文排在中文后（此处两侧均非字母、数字）
                return 1;
            }
            if (sTmp == uTmp) {// 若相等，则比较两字符串的下一个字符
                continue;
            }
            // Two differing chars of the same class are ordered by raw code; for example, 'a' (97)
            // against 'b' (98) gives -1.
            return sTmp - uTmp;
        }

        // When one string is a prefix of the other, the shorter one sorts first by the length
        // difference.
        return lens - lenu;
    }

    private static int compareFieldValues(String comparatorFieldName, Class[] parameterTypes,
                                          Object[] args, String desc,
                                          Object lhs, Object rhs, int fieldType, boolean debug) {
        try {
            Method comparatorMethodLeft = lhs.getClass().getMethod(comparatorFieldName, parameterTypes);
            Method comparatorMethodRight = rhs.getClass().getMethod(comparatorFieldName, parameterTypes);

            // The named method is called here only to test for null and is called again below to
            // read the value.
            if (comparatorMethodLeft.invoke(lhs, args) == null || comparatorMethodRight.invoke(rhs, args) == null) {
                return 0;
            }

            switch (fieldType) {
                case COMPARE_INT:
                    int intValueL = (int) comparatorMethodLeft.invoke(lhs, args);
                    int intValueR = (int) comparatorMethodLeft.invoke(rhs, args);
                    if (intValueL == intValueR) {
                        return 0;
                    }
                    boolean intResult = false;
                    // The order is ascending unless desc is exactly "DESC". For example, values 5
                    // and 3 give 1 ascending and -1 with "DESC". Only a sign is returned, so no
                    // subtraction can overflow.
                    if (desc == null || !"DESC".equals(desc)) {
                        intResult = intValueL > intValueR ? true : false;
                    } else {
                        intResult = intValueR > intValueL ? true : false;
                    }

                    return intResult ? 1 : -1;

                case COMPARE_LONG:
                    long longValueL = (long) comparatorMethodLeft.invoke(lhs, args);
                    long longValueR = (long) comparatorMethodLeft.invoke(rhs, args);
                    if (longValueL == longValueR) {
                        return 0;
                    }
                    boolean longResult;
                    if (desc == null || !"DESC".equals(desc)) {
                        longResult = longValueL > longValueR ? true : false;
                    } else {
                        longResult = longValueR > longValueL ? true : false;
                    }
                    return longResult ? 1 : -1;
                case COMPARE_DEFAULT:
                    String strL = (String) comparatorMethodLeft.invoke(lhs, args);
                    String strR = (String) comparatorMethodLeft.invoke(rhs, args);
                    if (strL == null || strR == null) {
                        return 0;
                    }
                    // debug switches to plain String.compareTo; otherwise compareStrings applies
                    // the letter, digit and Chinese order.
                    return debug ? strL.compareTo(strR) : compareStrings(strL, strR);
                default:
                    return 0;
            }
        } catch (final SecurityException | NoSuchMethodException | IllegalArgumentException
                | IllegalAccessException | InvocationTargetException e) {
        } catch (Exception e) {
            // Reflection and argument failures are caught silently above. Only other exceptions,
            // such as a ClassCastException when the method returns an unexpected type, are
            // printed; both paths end in 0.
            e.printStackTrace();
        }
        return 0;
    }

    private static boolean isChinese(char c) {
        // Only U+4E00 to U+9FA5 counts, so ideographs outside this range are treated as
        // non-Chinese.
        return c >= 0x4E00 && c <= 0x9FA5;// 基本汉字的 Unicode 范围
    }

    // 判断一个字符是否是字母
    private static boolean isLetter(char c) {
        // Any Unicode upper- or lower-case char counts, so accented Latin or Greek letters also
        // sort with the letters.
        return (Character.isUpperCase(c) || Character.isLowerCase(c));
    }

    // 判断一个字符是否是数字
    private static boolean isDigit(char c) {
        // Character.isDigit also accepts non-ASCII decimal digits, such as full-width ones.
        return Character.isDigit(c);
    }

    /**
     * 通过反射按某个方法返回的字符串进行排序，
     * 以#开头的排在最后
     */
    public static void sortByMethod(List list, final String comparatorFieldName,
                                    final Class[] parameterTypes, final Object[] args,
                                    final String desc) {
        try {
            // Exceptions and Errors thrown while sorting are printed and not rethrown.
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    try {
                        Method comparatorMethodLeft = lhs.getClass().getMethod(comparatorFieldName, parameterTypes);
                        Method comparatorMethodRight = rhs.getClass().getMethod(comparatorFieldName, parameterTypes);
                        // A null value on either side makes the pair compare as a tie.
                        if (comparatorMethodLeft.invoke(lhs, args) == null || comparatorMethodRight.invoke(rhs, args) == null) {
                            return 0;
                        }

                        String leftValue = (String) comparatorMethodLeft.invoke(lhs, args);
                        String rightValue = (String) comparatorMethodLeft.invoke(rhs, args);

                        // An empty value makes charAt(0) throw. The catch below then falls back to
                        // compareByMethod, where compareStrings puts the empty string first.
                        char leftFirstChar = leftValue.charAt(0);
                        char rightFirstChar = rightValue.charAt(0);

                        // A '#'-leading value goes last; "#x" vs "b" returns 1. Otherwise plain
                        // compareTo is used, so here uppercase sorts before lowercase and
                        // compareStrings' class order does not apply.
                        if (rightFirstChar == '#' && leftFirstChar != '#') {
                            return -1;
                        } else if (leftFirstChar == '#' && rightFirstChar != '#') {
                            return 1;
                        }
                        return leftValue.compareTo(rightValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return compareByMethod(comparatorFieldName, parameterTypes, args, desc, lhs, rhs, COMPARE_DEFAULT, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 逐字转换为拼音，无转换结果的字符保持原样
     */
    public static String translateText(Context context, final String str) {
        // Each char is looked up on its own through PinyinUtils.charToPinyin. A null result keeps
        // the char as it is; any other result is appended through its toString. Whitespace at both
        // ends of the joined text is trimmed.
        StringBuffer strbuf = new StringBuffer("");
        for (int i = 0; i < str.length(); ++i) {
            char ch = str.charAt(i);
            Object b = PinyinUtils.charToPinyin(context, ch);
            strbuf.append(b == null ? ch : b);
        }
        return strbuf.toString().trim();
    }
}
