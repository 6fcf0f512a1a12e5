package com.baidu.loctp.str;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Keeps the reflected methods and class in static fields, so every instance shares them.
 */
public class BDLocManager {

    private static Method cellMethodA = null;
    private static Method cellMethodB = null;
    private static Method cellMethodC = null;
    private static Class<?> reflectedClass = null;

    protected class WifiList {

    }

    /**
     * Set of characters safe to use in URLs.
     */
    private static char[] urlSafeChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_."
            .toCharArray();

    /**
     * CellInfo wrapper class.
     */
    private class CellInfo {
        /**
         * Mobile country code; left out of the string when it is 460.
         */
        public int mcc;
        public int mnc;
        public int lac;
        public int cid;
        /**
         * Radio type character, written first in the string form.
         */
        public char radioType;

        /**
         * Check if a cell is valid or not.
         * 
         * @return boolean True if the location is valid, false otherwise.
         */
        private boolean isValid() {
            // A cell counts as valid when lac is zero or more and cid is positive; otherwise
            // toString returns null, so callers must handle null.
            return (this.lac > -1) && (this.cid > 0);
        }

        /**
         * To string.
         * 
         * @see java.lang.Object#toString()
         * @return String
         */
        @Override
        public String toString() {
            if (!isValid()) {
                return null;
            }
            StringBuffer sb = new StringBuffer(128);
            sb.append(this.radioType);
            sb.append("h");
            // For example, radio 'g', mcc 460, mnc 0, lac 4096, cid 255 gives "ghh0h1000hff",
            // while mcc 310 gives "gh310h0h1000hff". The mcc is written in decimal and the others
            // in hex.
            if (this.mcc != 460) {
                sb.append(this.mcc);
            }
            sb.append(String.format(Locale.CHINA, "h%xh%xh%x", this.mnc,
                    this.lac, this.cid));
            return sb.toString();
        }
    }

}
