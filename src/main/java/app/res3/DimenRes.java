package app.res3;

/**
 * DimenRes 资源
 */
public abstract class DimenRes {
    /**
     * These are plain public ints, not compile-time constants: callers read whatever the static
     * block stored, and any code may overwrite them.
     */
    public static int dimenLowerA;
    public static int dimenLowerB;
    public static int dimenLowerC;
    public static int dimenLowerD;
    public static int dimenLowerE;
    public static int dimenLowerF;
    public static int dimenLowerG;
    public static int dimenLowerH;
    public static int dimenLowerI;
    public static int dimenLowerJ;
    public static int dimenLowerK;
    public static int dimenLowerL;
    public static int dimenLowerM;
    public static int dimenLowerN;
    public static int dimenLowerO;
    public static int dimenLowerP;
    public static int dimenLowerQ;
    public static int dimenLowerR;
    public static int dimenLowerS;
    public static int dimenLowerT;
    public static int dimenLowerU;
    public static int dimenLowerV;
    public static int dimenLowerW;
    public static int dimenLowerX;
    public static int dimenLowerY;
    public static int dimenLowerZ;
    public static int dimenUpperA;
    public static int dimenUpperB;
    public static int dimenUpperC;
    public static int dimenUpperD;
    public static int dimenUpperE;
    public static int dimenUpperF;
    public static int dimenUpperG;

    static {
        // Values rise in assignment order, so no two fields share one. Most steps are small, but
        // dimenUpperF and dimenUpperG sit far past the rest: 2131100733 against 2131099876 for
        // dimenUpperE.
        dimenLowerA = 2131099713;
        dimenLowerB = 2131099714;
        dimenLowerC = 2131099718;
        dimenLowerD = 2131099722;
        dimenLowerE = 2131099724;
        dimenLowerF = 2131099741;
        dimenLowerG = 2131099757;
        dimenLowerH = 2131099758;
        dimenLowerI = 2131099769;
        dimenLowerJ = 2131099771;
        dimenLowerK = 2131099773;
        dimenLowerL = 2131099775;
        dimenLowerM = 2131099776;
        dimenLowerN = 2131099778;
        dimenLowerO = 2131099781;
        dimenLowerP = 2131099790;
        dimenLowerQ = 2131099803;
        dimenLowerR = 2131099823;
        dimenLowerS = 2131099825;
        dimenLowerT = 2131099829;
        dimenLowerU = 2131099842;
        dimenLowerV = 2131099847;
        dimenLowerW = 2131099848;
        dimenLowerX = 2131099856;
        dimenLowerY = 2131099864;
        dimenLowerZ = 2131099865;
        dimenUpperA = 2131099866;
        dimenUpperB = 2131099867;
        dimenUpperC = 2131099873;
        dimenUpperD = 2131099874;
        dimenUpperE = 2131099876;
        dimenUpperF = 2131100733;
        dimenUpperG = 2131100741;
    }
}
