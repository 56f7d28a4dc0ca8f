// Small working stand-in for the unavailable download library (a group of downloads), written from its callers.
package f.d.a;

import java.util.List;

public final class i_2 {
    private final int id;
    private final List<? extends b> downloads;

    i_2(int id, List<? extends b> downloads) {
        this.id = id;
        this.downloads = downloads;
    }

    public List<? extends b> a() {
        return downloads;
    }

    @Override
    public String toString() {
        return "Group(id=" + id + ", downloads=" + downloads.size() + ")";
    }
}
