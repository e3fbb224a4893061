/*
 * Compares dotted numeric version strings one segment at a time and stops at the first differing
 * number. When one string runs out of segments, hasNonZeroAfterDot decides whether the longer tail
 * counts.
 */
package app.reslog;

public abstract class VersionComparator {
    /**
     * <p> 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0 </p>
     * <p> start from the front , unless the trail part is not zero </p>
     * <p> example : 1.0 1.0.0.0     -> 0 </p>
     * <p> example : 1.0.12.0 1.0.2  -> 1 </p>
     * @return 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
     */
    public static int compareVersions(String currentVersion, String targetVersion) {
        // A null is treated as "", but "" compared with any other string then reaches
        // Integer.parseInt("") and throws NumberFormatException, as does any non-numeric segment.
        if(currentVersion == null ) {
            currentVersion = "";
        }

        if(targetVersion == null) {
            targetVersion = "";
        }

        if(currentVersion.equals(targetVersion)) {
            return 0;
        }

        int result = 0;

        int currentStart = 0,targetStart = 0;
        int currentEnd,targetEnd;
        String subCurrentVersion;
        String subTargetVersion;
        for( ; ; currentStart = currentEnd + 1,targetStart = targetEnd + 1) {
            currentEnd = currentVersion.indexOf('.',currentStart);
            targetEnd = targetVersion.indexOf('.',targetStart);

            subCurrentVersion = currentEnd < 0 ? currentVersion.substring(currentStart) : currentVersion.substring(currentStart,currentEnd);
            subTargetVersion = targetEnd < 0 ? targetVersion.substring(targetStart) : targetVersion.substring(targetStart,targetEnd);

            result = Integer.valueOf(Integer.parseInt(subCurrentVersion)).compareTo(Integer.parseInt(subTargetVersion));
            if(result == 0 ) {

                // Stops once either string has no further dot; the two end positions then tell
                // which string still has segments left.
                if(currentEnd <= 0 || targetEnd <= 0 ) {
                    break;
                }
            } else {
                return result;
            }
        }

        if(result == 0 ) {
            if(currentEnd > targetEnd) {
                return hasNonZeroAfterDot(currentVersion,currentEnd) ? 1 : 0 ;
            } else if (currentEnd < targetEnd) {
                return hasNonZeroAfterDot(targetVersion,targetEnd) ? -1 : 0 ;
            }
        }
        return result;
    }

    private static boolean hasNonZeroAfterDot(String s , int startIndex) {
        int length = s.length();
        for(int i = startIndex; i < length; i++) {
            if(s.charAt(i) != '0' && s.charAt(i) != '.') {
                return true;
            }
        }
        return false;
    }
}
