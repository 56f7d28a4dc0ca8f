// Small stand-in for kotlin.jvm.internal.Lambda under its shrunk name: a base that keeps the arity. It implements no
// generic interface, so subclasses can implement the raw i.z.c.a / i.z.c.l (kotlin.jvm.internal.Lambda would clash).
package i.z.d;

public abstract class j_2 {
    private final int arity;

    protected j_2(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }
}
