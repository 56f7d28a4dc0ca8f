// Small stand-in for kotlin.jvm.functions.Function1 under its shrunk name; it is Function1 itself, so Kotlin code takes it as is.
package i.z.c;

public interface l<P, R> extends kotlin.jvm.functions.Function1<P, R> {
}
