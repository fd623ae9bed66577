/*
 * Maps plan names to codes by array position: a name's code is its index as a string, so the two
 * methods are inverses for the three listed names.
 */
package com.miriza.camera.inscription.util;

/** VIP plan names and the type codes the server keeps for them ("0" is the lifelong plan). */
public final class VipTypeUtil {

    /**
     * Order matters: an entry's index is its code, so reordering would change what each stored
     * code means.
     */
    private static final String[] NAMES = {"永久会员", "年度会员", "月度会员"};

    private VipTypeUtil() {
    }

    /** "0", "1", "2" for the lifelong, yearly and monthly plan; null for any other name. */
    public static String getVipTypeCode(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return String.valueOf(i);
            }
        }
        return null;
    }

    /** The plan name of a type code; "" for an unknown code. */
    public static String getVipTypeName(String code) {
        for (int i = 0; i < NAMES.length; i++) {
            // The comparison is on strings, so "00", " 0" or a null code match nothing and give
            // "".
            if (String.valueOf(i).equals(code)) {
                return NAMES[i];
            }
        }
        return "";
    }
}
