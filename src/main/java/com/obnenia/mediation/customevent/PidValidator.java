/*
 * Returns true only when the map has a non-empty "pid" value; it does not check that the value is
 * numeric.
 */
package com.obnenia.mediation.customevent;

import java.util.Map;

public class PidValidator {
    public static boolean isPidValid(Map<String, String> map) {
        boolean valid = false;
        String pidStr = map.get("pid");
        if (pidStr != null && pidStr.length() > 0) {
            valid = true;
        }

        return valid;
    }
}
