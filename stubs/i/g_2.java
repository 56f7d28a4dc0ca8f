// Small stand-in for kotlin.Lazy under its shrunk name; it is kotlin.Lazy itself, so getValue() and isInitialized() come from there.
package i;

public interface g_2<T> extends kotlin.Lazy<T> {
}
