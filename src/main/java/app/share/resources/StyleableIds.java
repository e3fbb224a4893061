/*
 * Holds two int arrays and a set of int position constants. attrIndex0 through attrIndex36 take
 * the values 0 to 36, matching the 37 entries of styleableAttrs, and subAttrIndex0 and
 * subAttrIndex1 take 0 and 1, matching the two entries of styleableSubAttrs. All fields are public
 * and non-final.
 */
package app.share.resources;

public abstract class StyleableIds {
    /**
     * Declared out of numeric order, starting at 25; each value still equals the number in its
     * name.
     */
    public static int attrIndex25 = 25;
    public static int attrIndex26 = 26;
    public static int attrIndex27 = 27;
    public static int attrIndex28 = 28;
    public static int attrIndex29 = 29;
    public static int attrIndex30 = 30;
    public static int attrIndex31 = 31;
    public static int attrIndex32 = 32;
    public static int attrIndex33 = 33;
    public static int attrIndex34 = 34;
    public static int attrIndex35 = 35;
    public static int attrIndex36 = 36;
    public static int subAttrIndex0 = 0;
    public static int subAttrIndex1 = 1;
    public static int attrIndex0 = 0;
    public static int attrIndex1 = 1;
    public static int attrIndex2 = 2;
    public static int attrIndex3 = 3;
    public static int attrIndex4 = 4;
    public static int attrIndex5 = 5;
    public static int attrIndex6 = 6;
    public static int attrIndex7 = 7;
    public static int attrIndex8 = 8;
    public static int attrIndex9 = 9;
    public static int attrIndex10 = 10;
    public static int attrIndex11 = 11;
    public static int attrIndex12 = 12;
    public static int attrIndex13 = 13;
    public static int attrIndex14 = 14;
    public static int attrIndex15 = 15;
    public static int attrIndex16 = 16;
    public static int attrIndex17 = 17;
    public static int attrIndex18 = 18;
    public static int attrIndex19 = 19;
    public static int attrIndex20 = 20;
    public static int attrIndex21 = 21;
    public static int attrIndex22 = 22;
    public static int attrIndex23 = 23;
    public static int attrIndex24 = 24;
    /**
     * 37 entries in ascending order, so position 36 is the last. Inserting or removing one shifts
     * every position after it, and the attrIndex values would no longer line up.
     */
    public static int[] styleableAttrs = {0x010100ea, 0x010100eb, 0x7f040501, 0x7f040503, 0x7f040504, 0x7f040505, 0x7f04050c, 0x7f04050d, 0x7f04050e, 0x7f04050f, 0x7f040510, 0x7f040511, 0x7f040512, 0x7f040515, 0x7f040516, 0x7f040517, 0x7f040518, 0x7f040519, 0x7f04051a, 0x7f04051b, 0x7f04051c, 0x7f04051d, 0x7f04051e, 0x7f040520, 0x7f040521, 0x7f040522, 0x7f040523, 0x7f040524, 0x7f040525, 0x7f040526, 0x7f040527, 0x7f040528, 0x7f040529, 0x7f04052a, 0x7f04052b, 0x7f04052c, 0x7f04052d};
    public static int[] styleableSubAttrs = {0x7f040322, 0x7f040323};
}
