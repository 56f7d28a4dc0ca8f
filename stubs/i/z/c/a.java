// Small stand-in for kotlin.jvm.functions.Function0 under its shrunk name; it is Function0 itself, so Kotlin code takes it as is.
package i.z.c;

public interface a<R> extends kotlin.jvm.functions.Function0<R> {
}
