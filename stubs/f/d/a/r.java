// Small working stand-in for the unavailable download library (a download request), written from its callers.
package f.d.a;

public class r extends s {
    private final String url;
    private final String file;

    public r(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** The same url and file always give the same id. */
    public int getId() {
        return 31 * url.hashCode() + file.hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "Request(id=" + getId() + ", url=" + url + ", file=" + file + ")";
    }
}
