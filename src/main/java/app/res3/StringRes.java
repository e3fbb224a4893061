package app.res3;

/**
 * StringRes 资源
 */
public abstract class StringRes {
    /**
     * Public non-final ints. Readers get the value stored by the static block, and any code may
     * reassign them.
     */
    public static int stringLowerA;
    public static int stringLowerB;
    public static int stringLowerC;
    public static int stringLowerD;
    public static int stringLowerE;
    public static int stringLowerF;
    public static int stringLowerG;
    public static int stringLowerH;
    public static int stringLowerI;
    public static int stringLowerJ;
    public static int stringLowerK;
    public static int stringLowerL;
    public static int stringLowerM;
    public static int stringLowerN;
    public static int stringLowerO;
    public static int stringLowerP;
    public static int stringLowerQ;
    public static int stringLowerR;
    public static int stringLowerS;
    public static int stringLowerT;
    public static int stringLowerU;
    public static int stringLowerV;
    public static int stringLowerW;
    public static int stringLowerX;
    public static int stringLowerY;
    public static int stringLowerZ;
    public static int stringUpperA;
    public static int stringUpperB;
    public static int stringUpperC;
    public static int stringUpperD;
    public static int stringUpperE;
    public static int stringUpperF;
    public static int stringUpperG;
    public static int stringUpperH;
    public static int stringUpperI;
    public static int stringUpperJ;
    public static int stringUpperK;
    public static int stringUpperL;
    public static int stringUpperM;
    public static int stringUpperN;
    public static int stringUpperO;
    public static int stringUpperP;
    public static int stringUpperQ;
    public static int stringUpperR;
    public static int stringUpperS;
    public static int stringUpperT;
    public static int stringUpperU;
    public static int stringUpperV;

    static {
        // Values rise strictly in assignment order, so each field has its own. Long runs step by
        // one: stringLowerQ to stringLowerW go from 2131821534 to 2131821540.
        stringLowerA = 2131820724;
        stringLowerB = 2131820725;
        stringLowerC = 2131820824;
        stringLowerD = 2131820825;
        stringLowerE = 2131820826;
        stringLowerF = 2131820827;
        stringLowerG = 2131821398;
        stringLowerH = 2131821399;
        stringLowerI = 2131821442;
        stringLowerJ = 2131821465;
        stringLowerK = 2131821522;
        stringLowerL = 2131821523;
        stringLowerM = 2131821524;
        stringLowerN = 2131821526;
        stringLowerO = 2131821531;
        stringLowerP = 2131821532;
        stringLowerQ = 2131821534;
        stringLowerR = 2131821535;
        stringLowerS = 2131821536;
        stringLowerT = 2131821537;
        stringLowerU = 2131821538;
        stringLowerV = 2131821539;
        stringLowerW = 2131821540;
        stringLowerX = 2131821546;
        stringLowerY = 2131821547;
        stringLowerZ = 2131821548;
        stringUpperA = 2131821557;
        stringUpperB = 2131821558;
        stringUpperC = 2131821559;
        stringUpperD = 2131821560;
        stringUpperE = 2131821561;
        stringUpperF = 2131821562;
        stringUpperG = 2131821563;
        stringUpperH = 2131821565;
        stringUpperI = 2131821566;
        stringUpperJ = 2131821567;
        stringUpperK = 2131821568;
        stringUpperL = 2131821715;
        stringUpperM = 2131821716;
        stringUpperN = 2131821717;
        stringUpperO = 2131821719;
        stringUpperP = 2131821725;
        stringUpperQ = 2131821726;
        stringUpperR = 2131821727;
        stringUpperS = 2131821728;
        // SessionUtils.isLoggedIn passes this field to ToastUtils.showLongToastResId, so changing
        // it changes the toast shown there.
        stringUpperT = 2131821729;
        stringUpperU = 2131821730;
        stringUpperV = 2131821764;
    }
}
