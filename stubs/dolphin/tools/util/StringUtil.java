// Stand-in for dolphin.tools.util.StringUtil (an outside helper library no registry serves).
package dolphin.tools.util;

public class StringUtil {

    /**
     * null, "" or only white space.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * s.substring(start, end) with end kept within the string.
     */
    public static String subString(String s, int start, int end) {
        return s.substring(start, Math.min(end, s.length()));
    }

    /**
     * Bytes as upper-case hex pairs, e.g. {0x0A, (byte) 0xFF} gives "0AFF"; null gives null.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
