package core;

/**
 * The flag emoji of a region code: "US" gives the two regional indicator letters of its flag.
 */
public class EmojiUtil {
    public static String toText(String regionCode) {
        StringBuilder flag = new StringBuilder();
        for (char c : regionCode.toUpperCase().toCharArray()) {
            flag.appendCodePoint(0x1F1E6 + c - 'A');
        }
        return flag.toString();
    }
}
