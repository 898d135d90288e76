package codec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** URL decoding of data: scraped links and paths passed in an intent. */
public class StringDecoder {
    /** The text URL-decoded as UTF-8; text that is not validly encoded comes back as it is. */
    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** The byte-order mark that decoded text may start with, or "" where it has none. */
    public static String prefix(String text) {
        return text.startsWith("\uFEFF") ? "\uFEFF" : "";
    }
}
