/*
 * Holds attribute resource data as public static fields: letter-named ints and int arrays that the
 * static block fills with fixed values, and trailing fields copied from the app's generated
 * R.styleable when the class initializes. The letter-named ints are small counts from 0 to 24 that
 * restart at 0 in several runs, and every letter-named array lists its values in ascending order.
 * No field is final, so any code can reassign or mutate these fields, and every reader sees the
 * change.
 */
package app.res.ids;

import com.jalsalia.vswxk.R;

public abstract class AttrResIds {
    /**
     * Declared without initializers; the static block below gives each one its value.
     */
    public static int attrA0;
    public static int attrB;
    public static int attrB0;
    public static int attrC;
    public static int attrC0;
    public static int attrD;
    public static int attrD0;
    public static int attrE;
    public static int attrE0;
    public static int attrF;
    public static int attrF0;
    public static int attrG;
    public static int attrG0;
    public static int attrH0;
    public static int attrI;
    public static int attrI0;
    public static int attrJ0;
    public static int attrK;
    public static int attrK0;
    public static int attrL;
    public static int attrM;
    public static int attrM0;
    public static int attrN;
    public static int attrN0;
    public static int attrO;
    public static int attrO0;
    public static int attrP;
    public static int attrP0;
    public static int attrQ;
    public static int attrQ0;
    public static int attrR;
    public static int attrR0;
    public static int attrS0;
    public static int attrT;
    public static int attrT0;
    public static int attrU;
    public static int attrU0;
    public static int attrV;
    public static int attrV0;
    public static int attrW;
    public static int attrX;
    public static int attrX0;
    public static int attrY;
    public static int attrY0;
    public static int attrZ;
    public static int attrZ0;
    public static int attrALower0;
    public static int attrALower1;
    public static int attrBLower;
    public static int attrBLower0;
    public static int attrBLower1;
    public static int attrCLower;
    public static int attrCLower1;
    public static int attrDLower;
    public static int attrELower;
    public static int attrELower0;
    public static int attrFLower;
    public static int attrFLower0;
    public static int attrGLower;
    public static int attrGLower0;
    public static int attrHLower;
    public static int attrHLower0;
    public static int attrILower;
    public static int attrILower0;
    public static int attrJLower0;
    public static int attrKLower;
    public static int attrKLower0;
    public static int attrLLower;
    public static int attrLLower0;
    public static int attrMLower;
    public static int attrMLower0;
    public static int attrNLower;
    public static int attrOLower;
    public static int attrOLower0;
    public static int attrPLower;
    public static int attrPLower0;
    public static int attrQLower;
    public static int attrQLower0;
    public static int attrRLower;
    public static int attrRLower0;
    public static int attrSLower0;
    public static int attrTLower;
    public static int attrTLower0;
    public static int attrULower;
    public static int attrULower0;
    public static int attrVLower;
    public static int attrVLower0;
    public static int attrWLower;
    public static int attrWLower0;
    public static int attrXLower;
    public static int attrXLower0;
    public static int attrYLower;
    public static int attrYLower0;
    public static int attrZLower;
    public static int attrZLower0;
    /**
     * Thirteen arrays, also set in the static block, with lengths from 1 to 25.
     */
    public static int[] attrGroupALower;
    public static int[] attrGroupJLower;
    public static int[] attrGroupSLower;
    public static int[] attrGroupA;
    public static int[] attrGroupH;
    public static int[] attrGroupJ;
    public static int[] attrGroupS;
    public static int[] attrGroupCLower0;
    public static int[] attrGroupDLower0;
    public static int[] attrGroupNLower0;
    public static int[] attrGroupL0;
    public static int[] attrGroupW0;
    public static int[] attrGroupDLower1;

    static {
        // A0 through G0 run 12 to 18, while B through G run 0 to 5; H0 to K0 continue at 21 to 24,
        // skipping 19 and 20.
        attrA0 = 12;
        attrB = 0;
        attrB0 = 13;
        attrC = 1;
        attrC0 = 14;
        attrD = 2;
        attrD0 = 15;
        attrE = 3;
        attrE0 = 16;
        attrF = 4;
        attrF0 = 17;
        attrG = 5;
        attrG0 = 18;
        attrH0 = 21;
        attrI = 0;
        attrI0 = 22;
        attrJ0 = 23;
        attrK = 0;
        attrK0 = 24;
        attrL = 1;
        attrM = 2;
        // M0 onward counts 0, 1, 3, 4, 5, 7, 9, 10, 11 and 12 through V0, skipping 2, 6 and 8.
        attrM0 = 0;
        attrN = 3;
        attrN0 = 1;
        attrO = 4;
        attrO0 = 3;
        attrP = 5;
        attrP0 = 4;
        attrQ = 6;
        attrQ0 = 5;
        attrR = 7;
        attrR0 = 7;
        attrS0 = 9;
        // T through Z count 0 to 6, and the run continues with ALower0 at 7 and BLower0 at 8.
        attrT = 0;
        attrT0 = 10;
        attrU = 1;
        attrU0 = 11;
        attrV = 2;
        attrV0 = 12;
        attrW = 3;
        attrX = 4;
        // X0, Y0 and Z0 count 0 to 2, continued by ALower1, BLower1 and CLower1 at 3, 4 and 5.
        attrX0 = 0;
        attrY = 5;
        attrY0 = 1;
        attrZ = 6;
        attrZ0 = 2;
        attrALower0 = 7;
        attrALower1 = 3;
        // BLower through ILower count 0 to 7, interleaved with ELower0 through MLower0 counting 0
        // to 8.
        attrBLower = 0;
        attrBLower0 = 8;
        attrBLower1 = 4;
        attrCLower = 1;
        attrCLower1 = 5;
        attrDLower = 2;
        attrELower = 3;
        attrELower0 = 0;
        attrFLower = 4;
        attrFLower0 = 1;
        attrGLower = 5;
        attrGLower0 = 2;
        attrHLower = 6;
        attrHLower0 = 3;
        attrILower = 7;
        attrILower0 = 4;
        attrJLower0 = 5;
        // KLower through RLower count 0 to 6 and then 8, with no field in that run set to 7.
        attrKLower = 0;
        attrKLower0 = 6;
        attrLLower = 1;
        attrLLower0 = 7;
        attrMLower = 2;
        attrMLower0 = 8;
        attrNLower = 3;
        attrOLower = 4;
        // OLower0 through ZLower0 count 0 to 11 without gaps, and TLower through ZLower count 0 to
        // 6.
        attrOLower0 = 0;
        attrPLower = 5;
        attrPLower0 = 1;
        attrQLower = 6;
        attrQLower0 = 2;
        attrRLower = 8;
        attrRLower0 = 3;
        attrSLower0 = 4;
        attrTLower = 0;
        attrTLower0 = 5;
        attrULower = 1;
        attrULower0 = 6;
        attrVLower = 2;
        attrVLower0 = 7;
        attrWLower = 3;
        attrWLower0 = 8;
        attrXLower = 4;
        attrXLower0 = 9;
        attrYLower = 5;
        attrYLower0 = 10;
        attrZLower = 6;
        attrZLower0 = 11;
        // Eight consecutive values, 2130968740 to 2130968747.
        attrGroupALower = new int[]{
                2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747
        };
        // Nine ascending values, including four consecutive ones from 2130969591 to 2130969594.
        attrGroupJLower = new int[]{
                2130968622, 2130968653, 2130968979, 2130969245, 2130969591, 2130969592, 2130969593, 2130969594,
                2130969940
        };
        // Seven ascending values, with a consecutive run from 2130969361 to 2130969365.
        attrGroupSLower = new int[]{
                2130969294, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969374
        };
        // Six consecutive values, 2130969564 to 2130969569.
        attrGroupA = new int[]{
                2130969564, 2130969565, 2130969566, 2130969567, 2130969568, 2130969569
        };
        // A one-element array whose value 2130969690 comes right after the last entry of
        // attrGroupJ.
        attrGroupH = new int[]{2130969690};
        // Eight consecutive values ending at 2130969689.
        attrGroupJ = new int[]{
                2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689
        };
        // Same nine values as attrGroupCLower0, but a separate array, so changing an element of
        // one leaves the other unchanged.
        attrGroupS = new int[]{
                2130968821, 2130969760, 2130969761, 2130969762, 2130969763, 2130969764, 2130969765, 2130969943,
                2130969944
        };
        attrGroupCLower0 = new int[]{
                2130968821, 2130969760, 2130969761, 2130969762, 2130969763, 2130969764, 2130969765, 2130969943,
                2130969944
        };
        // Nine ascending values: two runs of four, 2130969382 to 2130969385 and 2130969739 to
        // 2130969742, then 2130970093.
        attrGroupDLower0 = new int[]{
                2130969382, 2130969383, 2130969384, 2130969385, 2130969739, 2130969740, 2130969741, 2130969742,
                2130970093
        };
        // Twenty-five ascending values; after the first three the list skips 2130970116 to
        // 2130970118, then runs without gaps to 2130970140.
        attrGroupNLower0 = new int[]{
                2130970113, 2130970114, 2130970115, 2130970119, 2130970120, 2130970121, 2130970122, 2130970123,
                2130970124, 2130970125, 2130970126, 2130970127, 2130970128, 2130970129, 2130970130, 2130970131,
                2130970132, 2130970133, 2130970134, 2130970135, 2130970136, 2130970137, 2130970138, 2130970139,
                2130970140
        };
        // Thirteen consecutive values, 2130970202 to 2130970214.
        attrGroupL0 = new int[]{
                2130970202, 2130970203, 2130970204, 2130970205, 2130970206, 2130970207, 2130970208, 2130970209,
                2130970210, 2130970211, 2130970212, 2130970213, 2130970214
        };
        // Six consecutive values, 2130970260 to 2130970265.
        attrGroupW0 = new int[]{2130970260, 2130970261, 2130970262, 2130970263, 2130970264, 2130970265};
        // Two values, in ascending order.
        attrGroupDLower1 = new int[]{2130968698, 2130969745};
    }

    /**
     * These are read from com.jalsalia.vswxk.R when this class initializes; each array field
     * refers to the same array object as R and is not a copy.
     */
    public static int[] RCAttrs = R.styleable.RCAttrs;
    public static int[] tabLayout = R.styleable.tabLayout;
    public static int[] xFlowLayout = R.styleable.xFlowLayout;
    /**
     * By Android's styleable convention each of these ints is an index into its matching array,
     * for example RCAttrs_round_corner_top_left into RCAttrs, for use with the TypedArray that
     * obtainStyledAttributes returns.
     */
    public static int RCAttrs_round_corner_bottom_left = R.styleable.RCAttrs_round_corner_bottom_left;
    public static int RCAttrs_round_corner_bottom_right = R.styleable.RCAttrs_round_corner_bottom_right;
    public static int RCAttrs_round_corner_top_left = R.styleable.RCAttrs_round_corner_top_left;
    public static int RCAttrs_round_corner_top_right = R.styleable.RCAttrs_round_corner_top_right;
    /**
     * Indexes into tabLayout, renamed here to camel case without the underscore.
     */
    public static int tabLayoutIndicatorColor = R.styleable.tabLayout_indicatorColor;
    public static int tabLayoutIndicatorCorners = R.styleable.tabLayout_indicatorCorners;
    public static int tabLayoutIndicatorGravity = R.styleable.tabLayout_indicatorGravity;
    public static int tabLayoutIndicatorHeight = R.styleable.tabLayout_indicatorHeight;
    public static int tabLayoutIndicatorWidth = R.styleable.tabLayout_indicatorWidth;
    public static int tabLayoutLocationMode = R.styleable.tabLayout_locationMode;
    public static int tabLayoutMarginLeft = R.styleable.tabLayout_marginLeft;
    public static int tabLayoutMarginRight = R.styleable.tabLayout_marginRight;
    public static int tabLayoutTabMode = R.styleable.tabLayout_tabMode;
    public static int tabLayoutTabWidth = R.styleable.tabLayout_tabWidth;
    /**
     * Indexes into xFlowLayout, following the same naming pattern as the tabLayout ones.
     */
    public static int xFlowLayoutGravity = R.styleable.xFlowLayout_gravity;
    public static int xFlowLayoutHMargin = R.styleable.xFlowLayout_hMargin;
    public static int xFlowLayoutLinesCenterHorizontal = R.styleable.xFlowLayout_linesCenterHorizontal;
    public static int xFlowLayoutMaxLines = R.styleable.xFlowLayout_maxLines;
    public static int xFlowLayoutMeasureChildWithLeftSpace = R.styleable.xFlowLayout_measureChildWithLeftSpace;
    public static int xFlowLayoutVMargin = R.styleable.xFlowLayout_vMargin;
}
