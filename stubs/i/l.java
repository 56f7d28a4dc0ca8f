// Small stand-in for kotlin.Pair under its shrunk name; it delegates to a real kotlin.Pair (which is final).
package i;

public final class l<A, B> {
    private final kotlin.Pair<A, B> pair;

    public l(A first, B second) {
        this.pair = new kotlin.Pair<>(first, second);
    }

    public final A a() {
        return pair.component1();
    }

    public final A e() {
        return pair.getFirst();
    }

    public final B c() {
        return pair.component2();
    }

    public final B g() {
        return pair.getSecond();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof l && pair.equals(((l<?, ?>) other).pair);
    }

    @Override
    public int hashCode() {
        return pair.hashCode();
    }

    @Override
    public String toString() {
        return pair.toString();
    }
}
