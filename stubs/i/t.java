// Small stand-in for kotlin.Unit under its shrunk name; kotlin.Unit itself is final, so this holds the one shared value.
package i;

public final class t {
    public static final t a = new t();

    private t() {
    }

    @Override
    public String toString() {
        return kotlin.Unit.INSTANCE.toString();
    }
}
