package com.lormevo.pebble.util;

public class VersionUtil {

    private VersionUtil() {
    }

    /**
     * Same four-slot layout that parse returns: major, minor, patch, additions flag.
     */
    public static final int[] firmwareRebootVersion = new int[]{3, 0, 12, 0};

    /**
     * Parses a version String into components (major/minor/patch) and additions (0 if release, 1 if
     * additions like Beta etc)
     * @param version to be parsed (1.2-BETA etc)
     * @return int array
     */
    static int[] parse(String version) {
        // Slots are major, minor, patch and an additions flag (1 if any suffix, else 0). Missing
        // parts stay 0. The flag never tells suffixes apart, so "-BETA0" and "-BETA1" parse alike.
        final int[] result = new int[4];

        //Strip leading 'v'
        if (version.startsWith("v")) {
            // Only a lower-case leading "v" is stripped.
            version = version.substring(1);
        }

        //Some paranoia
        if (version.length() == 0) {
            // "" and "v" both parse to {0, 0, 0, 0}.
            return result;
        }

        int startIndex = 0;
        int dotIndex = version.indexOf(".");

        if (dotIndex == -1) {
            // Without a dot, a "-" marks a suffix: "2-RC" gives {2, 0, 0, 1}.
            startIndex = version.indexOf("-");

            if (startIndex == -1) {
                //Single digit version major
                result[0] = parseInt(version);
            }
            else {
                //Single digit version major
                result[0] = parseInt(version.substring(0, startIndex));
                //Additions? likely
                result[3] = 1;
            }

            return result;
        }

        final String major = version.substring(0, dotIndex);

        result[0] = parseInt(major);

        startIndex = dotIndex + 1;

        // A trailing dot ends parsing: "1." gives {1, 0, 0, 0}.
        if (version.length() <= startIndex) {
            return result;
        }

        dotIndex = version.indexOf(".", startIndex);

        if (dotIndex == -1) {
            // "1.2-BETA" gives {1, 2, 0, 1}.
            final int additionIndex = version.indexOf("-", startIndex);
            if (additionIndex == -1) {
                //2 digit version minor
                result[1] = parseInt(version.substring(startIndex));
            }
            else {
                //2 digit version minor
                result[1] = parseInt(version.substring(startIndex, additionIndex));
                //Additions? likely
                result[3] = 1;
            }

            return result;
        }

        final String minor = version.substring(startIndex, dotIndex);

        result[1] = parseInt(minor);

        startIndex = dotIndex + 1;

        if (version.length() <= startIndex) {
            return result;
        }

        dotIndex = version.indexOf(".", startIndex);

        if (dotIndex == -1) {
            // "1.2.3-BETA" gives {1, 2, 3, 1}.
            final int additionIndex = version.indexOf("-", startIndex);

            if (additionIndex == -1) {
                //3 digit version patch
                result[2] = parseInt(version.substring(startIndex));
            }
            else {
                //3 digit version patch
                result[2] = parseInt(version.substring(startIndex, additionIndex));
                //Additions? likely
                result[3] = 1;
            }

            return result;
        }

        final String patch = version.substring(startIndex, dotIndex);

        result[2] = parseInt(patch);

        startIndex = dotIndex + 1;

        if (version.length() <= startIndex) {
            return result;
        }

        if (version.length() > startIndex) {
            //Additions?
            result[3] = 1;
        }

        return result;
    }

    //------ GREATER THAN ------ >
    /**
     * Returns <code>true</code> when the current version is greater than the target (1.3.6 > 1.3.5 etc)
     * @param currentVersion
     * @param targetVersion
     * @return
     */
    public static boolean isGreater(final String currentVersion, final String targetVersion) {
        final int[] target = parse(targetVersion);
        return isGreater(currentVersion, target[0], target[1], target[2], target[3]);
    }

    /**
     * Returns <code>true</code> when the current version is greater than the target (1.3.6 > 1.3.5 etc)
     * @param currentVersion
     * @param targetMajor
     * @param targetMinor
     * @param targetPatch
     * @return
     */
    public static boolean isGreater(final String currentVersion, final int targetMajor, final int targetMinor, final int targetPatch) {
        // Target additions are 0, so a suffixed current with equal parts counts as greater.
        return isGreater(currentVersion, targetMajor, targetMinor, targetPatch, 0);
    }

    /**
     * Returns <code>true</code> when the current version is greater than the target (1.3.6 > 1.3.5 etc)
     * Note: 1.3.2-BETA0 > 1.3.2 so this should return true
     * @param currentVersion
     * @param targetMajor
     * @param targetMinor
     * @param targetPatch
     * @param targetAdditions - 0 if no additions, 1+ if additions to firmware (like BETA etc)
     * @return
     */
    public static boolean isGreater(final String currentVersion, final int targetMajor, final int targetMinor, final int targetPatch, final int targetAdditions) {
        // Compares major, minor, patch, then the additions flag. Equal versions return false. A
        // suffix ranks higher, so "1.2.3-BETA" is greater than "1.2.3".
        final int[] current = parse(currentVersion);
        //Major index lesser?
        if (current[0] < targetMajor) {
            return false;
        }
        //Major index greater?
        if (current[0] > targetMajor) {
            //New major version
            return true;
        }
        //Same major index, need to check minor
        if (current[1] < targetMinor) {
            return false;
        }
        //Minor index greater?
        if (current[1] > targetMinor) {
            //New minor version
            return true;
        }
        //Same minor and major, need to check patch
        if (current[2] < targetPatch) {
            return false;
        }
        //Patch index greater?
        if (current[2] > targetPatch) {
            //New patch version
            return true;
        }
        //All previous equals, check additions (nothing after "1.2.3")
        if (current[3] > targetAdditions) {
            //"1.2.3BETA0" vs "1.2.3"
            return true;
        }

        return false;
    }

    //------ LESS THAN ------ <

    /**
     * Returns <code>true</code> when the target version is greater than the current (1.3.5 < 1.3.6 etc)
     * Note: 1.6.12-BETA0 < 1.6.12 so this should return true
     * @param currentVersion
     * @param targetVersion
     */
    public static boolean isLess(final String currentVersion, final String targetVersion) {
        // The target's parsed additions flag is passed on as hasBeta.
        final int[] target = parse(targetVersion);
        return isLess(currentVersion, target[0], target[1], target[2], target[3]);
    }

    /**
     * Returns <code>true</code> when the target version is greater than the current (1.3.5 < 1.3.6 etc)
     * Note: 1.6.12-BETA0 < 1.6.12 so this should return true
     * @param currentVersion
     * @param targetVersion
     * @param index - lower test version (to check against)
     */
    public static boolean isLess(final String currentVersion, final String targetVersion, final int index) {
        final int[] target = parse(targetVersion);
        return isLess(currentVersion, target[0], target[1], target[2], target[3], index);
    }

    /**
     * Returns <code>true</code> when the current version is less than the target (1.3.5 < 1.3.6 etc)
     * @param currentVersion
     * @param minMajor
     * @param minMinor
     * @param minPatch
     * @return
     */
    public static boolean isLess(final String currentVersion, final int minMajor, final int minMinor, final int minPatch) {
        // With hasBeta 0 the flag level is never true, so equal versions are never less.
        return isLess(currentVersion, minMajor, minMinor, minPatch, 0);
    }

    /**
     * Returns <code>true</code> when the current version is less than the target (1.3.5 < 1.3.6 etc)
     * Note: 1.6.12-BETA0 < 1.6.12 so this should return true
     * @param currentVersion
     * @param minMajor
     * @param minMinor
     * @param minPatch
     * @param hasBeta - Can be used to compare current position with required postion subject to support being included etc
     * (1.3.1-ANYVERSION in the case of mandatory updates etc
     * @return
     */
    public static boolean isLess(final String currentVersion, final int minMajor, final int minMinor, final int minPatch, final int hasBeta) {
        return isLess(currentVersion, minMajor, minMinor, minPatch, hasBeta, 3);
    }

    /**
     * Returns <code>true</code> when the current version is less than the target (1.3.5 < 1.3.6 etc)
     * Note: 1.6.12-BETA0 < 1.6.12 so this should return true
     * @param currentVersion
     * @param minMajor
     * @param minMinor
     * @param minPatch
     * @param hasBeta - Can be used to compare current position with required postion subject to support being included etc
     * (1.3.1-ANYVERSION in the case of mandatory updates etc
     * @param index - lower test version (to check against)
     * @return
     */
    public static boolean isLess(final String currentVersion, final int minMajor, final int minMinor, final int minPatch, final int hasBeta, final int index) {
        // index limits how far the comparison goes: 0 compares major only, 1 adds minor, 2 adds
        // patch, and 3 (the default) adds the flag. Equality at the last compared level returns
        // false.
        final int[] current = parse(currentVersion);
        //Major index lesser?
        if (current[0] < minMajor) {
            return true;
        }
        //Shortcut for now...
        //3.0.12 > 3.0.12-ALPHA0 would return false (if index points to the patch, not the additions)
        if (current[0] > minMajor || index == 0) {
            return false;
        }
        //Same major index, need to check minor
        if (current[1] < minMinor) {
            return true;
        }
        //Shortcut for now...
        if (current[1] > minMinor || index == 1) {
            return false;
        }
        //Same minor and major, need to check patch
        if (current[2] < minPatch) {
            return true;
        }
        //Shortcut for now...
        if (current[2] > minPatch || index == 2) {
            // With index 2, "3.0.12-ALPHA0" against 3.0.12 returns false here, because the patches
            // are equal and the flag is never checked.
            return false;
        }
        // At the flag level the result is true only when current has no suffix and hasBeta is 1 or
        // more.
        return (current[3] < hasBeta);
    }

    //------ GREATER THAN or EQUAL ----- >=

    /**
     * Returns <code>true</code> when the current version is greater than or equal to the target (1.6.12 > 1.6.12-BETA0) etc)
     * @param currentVersion
     * @param minMajor
     * @param minMinor
     * @param minPatch
     */
    public static boolean isGreaterOrEqual(final String currentVersion, final int minMajor, final int minMinor, final int minPatch) {
        // With hasBeta 0, equal major, minor and patch always count as greater or equal.
        return isGreaterOrEqual(currentVersion, minMajor, minMinor, minPatch, 0);
    }

    /**
     * Returns <code>true</code> when the current version is greater than or equal to the target (1.6.12 > 1.6.12-BETA0) etc)
     * @param currentVersion
     * @param minMajor
     * @param minMinor
     * @param minPatch
     */
    public static boolean isGreaterOrEqual(final String currentVersion, final int minMajor, final int minMinor, final int minPatch, final int hasBeta) {
        // Equal versions return true. When major, minor and patch are equal, the result is false
        // only when the current flag is below hasBeta.
        final int[] current = parse(currentVersion);
        //Major index lesser?
        if (current[0] < minMajor) {
            return false;
        }
        //Major index greater?
        if (current[0] > minMajor) {
            //New major version
            return true;
        }
        //Same major index, need to check minor
        if (current[1] < minMinor) {
            return false;
        }
        //Minor index greater?
        if (current[1] > minMinor) {
            //New minor version
            return true;
        }
        //Same minor and major, need to check patch
        if (current[2] < minPatch) {
            return false;
        }
        //Patch index greater?
        if (current[2] > minPatch) {
            //New patch version
            return true;
        }

        //All previous equal, check additions
        if (current[3] < hasBeta) {
            return false;
        }

        return true;
    }

    //------ LESS THAN or EQUAL ----- <=

    /**
     * Returns <code>true</code> when the current version is less than or equal to the target (1.6.11 < 1.6.12) etc)
     * @param currentVersion
     * @param version - constructed from (1.6.11 from 1.6.11)
     * @return
     */
    public static boolean isLessOrEqual(final String currentVersion, final String version) {
        final int[] target = parse(version);
        return isLessOrEqual(currentVersion, target[0], target[1], target[2], target[3]);
    }

    /**
     * Returns <code>true</code> when the current version is less than or equal to the target (1.6.11 < 1.6.12) etc)
     * @param currentVersion
     * @param minMajor
     * @param minMinor
     * @param minPatch
     */
    public static boolean isLessOrEqual(final String currentVersion, final int minMajor, final int minMinor, final int minPatch) {
        // With hasBeta 0 and equal parts, only a current without a suffix counts as less or equal.
        return isLessOrEqual(currentVersion, minMajor, minMinor, minPatch, 0);
    }

    /**
     * Returns <code>true</code> when the current version is less than or equal to the target (1.6.12-BETA0 < 1.6.12) etc)
     *
     * @param currentVersion
     * @param minMajor
     * @param minMinor
     * @param minPatch
     * @param hasBeta
     */
    public static boolean isLessOrEqual(final String currentVersion, final int minMajor, final int minMinor, final int minPatch, final int hasBeta) {
        // When all parts are equal, the result is true when the current flag is at most hasBeta.
        final int[] current = parse(currentVersion);

        //Major index lesser?
        if (current[0] < minMajor) {
            return true;
        }
        //Major index greater?
        if (current[0] > minMajor) {
            //New major version
            return false;
        }
        //Same major index, need to check minor
        if (current[1] < minMinor) {
            return true;
        }
        //Minor index greater?
        if (current[1] > minMinor) {
            //New minor version
            return false;
        }
        //Same minor and major, need to check patch
        if (current[2] < minPatch) {
            return true;
        }
        //Patch index greater?
        if (current[2] > minPatch) {
            //New patch version
            return false;
        }

        //All previous equal, check additions
        return (current[3] <= hasBeta);
    }

    /**
     * Keeps only digit characters, so "12a" reads as 12. A part with no digits leaves an empty
     * string, and Integer.parseInt throws NumberFormatException.
     */
    private static int parseInt(final String input) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            if (Character.isDigit(input.charAt(i))) {
                builder.append(input.charAt(i));
            }
        }

        return Integer.parseInt(builder.toString());
    }

}
