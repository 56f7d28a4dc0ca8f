// Small stand-in for kotlin.text.Regex under its shrunk name; it delegates to a real kotlin.text.Regex (which is final).
package i.e0;

import kotlin.text.Regex;

public final class f_2 {
    private final Regex regex;

    public f_2(String pattern) {
        this.regex = new Regex(pattern);
    }

    public final String e(CharSequence input, String replacement) {
        return regex.replace(input, replacement);
    }

    @Override
    public String toString() {
        return regex.toString();
    }
}
