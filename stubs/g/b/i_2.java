// Small stand-in for io.reactivex.SingleOnSubscribe under its shrunk name; g.b.f_2.b hands it to io.reactivex.Single.create.
package g.b;

public interface i_2<T> {
    void a(g_2<T> emitter);
}
