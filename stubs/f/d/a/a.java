// Small working stand-in for the unavailable download library (a listener that ignores every event), written
// from its callers.
package f.d.a;

import java.util.List;

public class a implements l {
    @Override
    public void x(b download) {
    }

    @Override
    public void a(b download, List<? extends f.d.b.c> blocks, int blockCount) {
    }

    @Override
    public void q(b download) {
    }

    @Override
    public void b(b download, long etaMillis, long bytesPerSecond) {
    }

    @Override
    public void g(b download) {
    }

    @Override
    public void c(b download, d_2 error, Throwable throwable) {
    }
}
