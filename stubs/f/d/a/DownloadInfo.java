// Small working stand-in for the unavailable download library: the record the queue keeps for one download,
// and the copies of it that listeners and callbacks get.
package f.d.a;

import java.util.LinkedHashMap;
import java.util.Map;

final class DownloadInfo implements b {
    final int id;
    final String url;
    final String file;
    Map<String, String> headers;
    int group;
    int autoRetryAttempts;
    p priority;
    t status = t.NONE;
    long total = -1L;
    long downloaded;
    long bytesPerSecond;
    long etaMillis = -1L;

    // Queue order, the number of the current run, whether a worker still holds the record, the run whose
    // start was reported, and the response being read.
    long order;
    int run;
    boolean working;
    int startedRun = -1;
    f.d.b.e_2.b response;

    DownloadInfo(r request) {
        this.id = request.getId();
        this.url = request.getUrl();
        this.file = request.getFile();
        update(request);
    }

    private DownloadInfo(DownloadInfo other) {
        this.id = other.id;
        this.url = other.url;
        this.file = other.file;
        this.headers = other.headers;
        this.group = other.group;
        this.autoRetryAttempts = other.autoRetryAttempts;
        this.priority = other.priority;
        this.status = other.status;
        this.total = other.total;
        this.downloaded = other.downloaded;
        this.bytesPerSecond = other.bytesPerSecond;
        this.etaMillis = other.etaMillis;
    }

    void update(r request) {
        this.headers = new LinkedHashMap<>(request.headers);
        this.group = request.groupId;
        this.autoRetryAttempts = request.autoRetryAttempts;
        this.priority = request.priority;
    }

    DownloadInfo copy() {
        return new DownloadInfo(this);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public t y() {
        return status;
    }

    @Override
    public String l() {
        return file;
    }

    @Override
    public long o() {
        return total;
    }

    @Override
    public long t() {
        return downloaded;
    }

    @Override
    public int w() {
        if (status == t.COMPLETED) {
            return 100;
        }
        return total > 0L ? (int) (downloaded * 100L / total) : -1;
    }

    @Override
    public long G() {
        return bytesPerSecond;
    }

    @Override
    public long m() {
        return etaMillis;
    }

    @Override
    public Map<String, String> h() {
        return headers;
    }

    @Override
    public String toString() {
        return "Download(id=" + id + ", status=" + status + ", url=" + url + ", file=" + file + ", downloaded="
                + downloaded + "/" + total + ")";
    }
}
