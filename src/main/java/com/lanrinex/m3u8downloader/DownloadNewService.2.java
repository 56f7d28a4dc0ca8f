package com.lanrinex.m3u8downloader;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.SharedPreferences;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Level;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.MediaInformationParser;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.StreamInformation;
import com.lanrinex.m3u8downloader.model.Representation;
import com.lanrinex.m3u8downloader.model.Segment;
import com.lanrinex.m3u8downloader.settings.SettingsUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DownloadNewService extends Service {
    private boolean useCustomHeaders;
    private boolean allowRetry;
    private long startTime;
    private long endTime;
    private int currentIndex;
    private int convertProgress;
    private String title2;
    private String outputDir;
    private String outputDir2;
    private boolean isFinished;
    private boolean hasEncryption;
    private boolean isAudio;
    private boolean hasDuration;
    private boolean drmDetected;
    private MediaInformation mediaInfo;
    private int progress;
    private DownloadTask currentTask2;
    private boolean isLiveStream;
    private Object logger;
    private f.d.a.e_2 downloader;
    private final ArrayList<DownloadTask> pendingTasks;
    private final ArrayList<DownloadTask> finishedTasks;
    private final ArrayList<Representation> playlists;
    private final List<Segment> segments;
    private final List<Segment> segments2;
    private final List<Segment> segments3;
    private final ArrayList<String> filePaths;
    private final StringBuilder logBuilder;
    private String cookie;
    private String title;
    private String fileExtension;
    private String sourceName;
    private String sourcePath;
    private String baseUrl;
    private final StringBuilder logBuffer;
    private final HashMap<String, Integer> retryCounts;
    private final HashMap<String, Integer> indexMap;
    private final g.b.l.a disposables;

    private final void addDownloadTask(int index, String url, String fileName, boolean isAudio, int index2) {
        Notifier.debug(g.a.a.a.a(609) + index2 + g.a.a.a.a(610) + index);
        String outputDir3 = g.a.a.a.a(isAudio ? 611 : 612);

        // Headers are kept as a flat list of alternating names and values; a default pair goes
        // first when the default list does not contain the 614 string.
        ArrayList<String> headers = new ArrayList<>();
        HeaderDefaults.Companion defaults = HeaderDefaults.DEFAULTS;
        if (!defaults.getHeaders().contains(g.a.a.a.a(614))) {
            headers.add(g.a.a.a.a(615));
            headers.add(defaults.getDefaultHeaderValue());
        }
        headers.addAll(defaults.getHeaders());

        // Custom headers are added after the defaults without checking for duplicates, so a name
        // already present appears twice.
        if (useCustomHeaders) {
            Map<String, String> splitHeaderString = HeaderUtils.Companion.parseHeaders(
                    SettingsUtils.Companion.getCustomHeaders(getSettingsPreferences()));
            for (Map.Entry<String, String> entry : splitHeaderString.entrySet()) {
                headers.add(entry.getKey());
                headers.add(entry.getValue());
            }
        }

        DownloadRequest request = new DownloadRequest(
                index,
                url,
                outputDir3,
                fileName,
                g.a.a.a.a(613),
                headers,
                g.a.a.a.a(616),
                null,
                null,
                null,
                896,
                null
        );
        ArrayList<Segment> segments1 = new ArrayList<>();
        // With at most one variant index the whole segment list is used; otherwise
        // getSelectedVariant must be a valid position in getVariantIndices, and the value found
        // there a valid index into getSegments.
        if (playlists.get(index2).getVariantIndices().size() <= 1) {
            segments1.addAll(playlists.get(index2).getSegments());
        } else {
            int indexOfHighestResolutionUrl = playlists.get(index2).getVariantIndices().get(playlists.get(index2).getSelectedVariant());
            Segment highestResolutionUrl = playlists.get(index2).getSegments().get(indexOfHighestResolutionUrl);
            // The base name comes from the URL of the segment the selected variant points to; the
            // filter below checks every segment URL against it.
            String newBaseName = i.e0.g_2.F0(highestResolutionUrl.getUrl(), g.a.a.a.a(617), null, 2, null);

            // keep only the segments that belong to the selected variant
            Iterable<Segment> allSegments = playlists.get(index2).getSegments();
            Collection<Segment> ret = new ArrayList<>();
            for (Segment e : allSegments) {
                if (i.e0.g_2.C(e.getUrl(), newBaseName, false, 2, null)) {
                    ret.add(e);
                }
            }

            segments1.addAll(ret);

            // The toast is shown whenever the playlist has more than one variant index.
            Notifier.toast(this, R.string.toast_m3u8_with_ads);
        }
        // The task gets its own list holding the service's current segments, so later changes to
        // this.segments do not alter it.
        ArrayList<Segment> segments3 = new ArrayList<>();
        segments3.addAll(this.segments);

        TaskOptions options = new TaskOptions(segments1, segments3, isLiveStream, 0, 0L, false, null, null, false, false, false, false, false, null, 16376, null);

        pendingTasks.add(new DownloadTask(
                request,
                null,
                allowRetry,
                false,
                options,
                10,
                null
        ));

        // This logs the size of the service-wide segments list, not of segments1.
        Notifier.debug(g.a.a.a.a(618) + segments.size());

        // selectPlaylist runs after every task is queued.
        selectPlaylist();
    }

    /**
     * These static accessors let the anonymous callbacks and other classes read private state.
     */
    public static final String getTitle(DownloadNewService service) {
        return service.title;
    }

    @SuppressLint("CheckResult")
    private final void startProcessing(final String command, final MediaType type) {
        // Log and statistics callbacks in Config are global, so the log collector installed by
        // loadMediaInformation is replaced with a no-op here; otherwise conversion output would
        // keep being appended to logBuffer.
        Config.enableLogCallback(NoOpLogCallback.INSTANCE);
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public final void apply(Statistics statistics) {
                Notifier.debug(g.a.a.a.a(2004) + (statistics != null ? statistics.getTime() : null) + g.a.a.a.a(2005) + (statistics != null ? statistics.getSize() : null));
                // Statistics may be null or lack a size; this check keeps the unboxing in the next
                // line from failing.
                if ((statistics != null ? statistics.getSize() : null) != null) {
                    // Progress is the written size as a percentage of getRangeStart; for example,
                    // 30,000,000 bytes written of 120,000,000 gives 25.
                    setProgress(DownloadNewService.this, (int) (statistics.getSize() * 100 / getRangeStart(DownloadNewService.this)));
                    int percent = getDownloadedCount(DownloadNewService.this);
                    // The message only appears for values 1 to 99, so nothing is shown at 0 or
                    // once the count reaches 100.
                    if ((1 <= percent) && (99 >= percent)) {
                        showMessage(DownloadNewService.this, g.a.a.a.a(2006), 0, null, 6, null);
                    }
                }
            }
        });

        g.b.f_2.b(new FfmpegExecutor<>(command)).f(g.b.q.a.a()).c(g.b.k.b.a.a()).d(new g.b.n.c() {
            @Override
            public void a(Object value) {
                handleResult(((Number) value).intValue());
            }

            public final void handleResult(int rc) {
                Notifier.debug(g.a.a.a.a(1806) + rc);
                // A return code of 0 means the command succeeded; every other code goes to the
                // failure branch below.
                if (rc == 0) {
                    // The flags change before the next command starts, because that command's
                    // result comes back to this same handler and its branch depends on this state.
                    if (isAudioPending(DownloadNewService.this)) {
                        setMerging(DownloadNewService.this, false);
                        setPaused(DownloadNewService.this, true);
                        String message = String.format(g.a.a.a.a(1807), Arrays.copyOf(new Object[]{
                                getOutputDir(DownloadNewService.this) + g.a.a.a.a(1808),
                                getOutputDir(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1809)}, 2));
                        executeCommand(DownloadNewService.this, message, MediaType.AUDIO);
                    } else if (isCancelled(DownloadNewService.this)) {
                        setPaused(DownloadNewService.this, false);
                        setNetworkAvailable(DownloadNewService.this, true);
                        final String message = String.format(g.a.a.a.a(1811), Arrays.copyOf(new Object[]{
                                getOutputDir(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1812),
                                getOutputDir(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1813),
                                getDownloadRoot(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1814)}, 3));
                        executeCommand(DownloadNewService.this, message, MediaType.AUDIO_AND_VIDEO);
                    } else {
                        // A result smaller than half of getRangeStart is checked further; with
                        // 100,000,000 the limit is 50,000,000 bytes. If the file for the length
                        // check is missing, File.length gives 0.
                        if (new File(getDownloadRoot(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1816)).exists() && new File(getDownloadRoot(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1817)).length() < ((float) getRangeStart(DownloadNewService.this) / 10) * 5) {
                            MediaInformation information = DownloadNewService.getMediaInformation(DownloadNewService.this);
                            StreamInformation videoStream = null;

                            if (information != null) {
                                Iterable<StreamInformation> streams = information.getStreams();
                                if (streams != null) {
                                    for (StreamInformation information1 : streams) {
                                        // Only the first stream accepted by the type check is
                                        // used; with no media information or no such stream the
                                        // result is completed as is.
                                        if (i.z.d.i_2.a(information1.getType(), g.a.a.a.a(1819))) {
                                            videoStream = information1;
                                            break;
                                        }
                                    }
                                }
                            }

                            if (videoStream != null) {
                                Notifier.error(g.a.a.a.a(1820) + FFmpeg.getLastCommandOutput());
                                String lastCommandOutput = FFmpeg.getLastCommandOutput();
                                // When the last output passes the H check against the 1822 string,
                                // the media information is parsed again instead of completing the
                                // file.
                                if (i.e0.g_2.H(lastCommandOutput, g.a.a.a.a(1822), false, 2, null)) {
                                    parseMediaInfo(DownloadNewService.this, g.a.a.a.a(1823));
                                } else {
                                    EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this), g.a.a.a.a(1824), g.a.a.a.a(1825), getUrl2(DownloadNewService.this) + g.a.a.a.a(1826) + FFmpeg.getLastCommandOutput());
                                    completeSingleFile(DownloadNewService.this);
                                }
                                // Returning here stops completeSingleFile below from running a
                                // second time after the branch above.
                                return;
                            }
                        }
                        completeSingleFile(DownloadNewService.this);
                    }
                } else {
                    Notifier.error(g.a.a.a.a(1827) + FFmpeg.getLastCommandOutput());
                    EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this), g.a.a.a.a(1828), g.a.a.a.a(1829), getUrl2(DownloadNewService.this) + g.a.a.a.a(1830) + FFmpeg.getLastCommandOutput());
                    String lastCommandOutput = FFmpeg.getLastCommandOutput();
                    if (i.e0.g_2.H(lastCommandOutput, g.a.a.a.a(1832), false, 2, null)) {
                        parseMediaInfo(DownloadNewService.this, g.a.a.a.a(1833));
                    } else {
                        // For audio-only or video-only runs a failure only cleans up temporary
                        // files; a combined run with both inputs present renames them, with the
                        // true flag on the second rename.
                        if (type == MediaType.AUDIO || type == MediaType.VIDEO) {
                            cleanUpTemp(DownloadNewService.this);
                        } else if (new File(getOutputDir(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1834)).exists() && new File(getOutputDir(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this) + g.a.a.a.a(1835)).exists()) {
                            renameToOutputDefault(DownloadNewService.this, getOutputDir(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this), g.a.a.a.a(1836), g.a.a.a.a(1837), false, 8, null);
                            renameToOutput(DownloadNewService.this, getOutputDir(DownloadNewService.this) + "/" + getFileName(DownloadNewService.this), g.a.a.a.a(1838), g.a.a.a.a(1839), true);
                        } else {
                            showMessage(DownloadNewService.this, g.a.a.a.a(1840), 0, g.a.a.a.a(1841), 2, null);
                        }
                    }
                }
            }
        }, new g.b.n.c<Throwable>() {
            @Override
            public final void a(Throwable error) {
                Notifier.error(g.a.a.a.a(1674));
                showMessage(DownloadNewService.this, g.a.a.a.a(1675), 0, g.a.a.a.a(1676), 2, null);
                EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this), g.a.a.a.a(1677), g.a.a.a.a(1678), requireDownloader(DownloadNewService.this).getRequest().getDescription() + g.a.a.a.a(1679) + FFmpeg.getLastCommandOutput());
            }
        });
    }

    public static final MediaInformation getMediaInformation(DownloadNewService service) {
        return service.mediaInfo;
    }

    /**
     * downloader must be set before this is called.
     */
    private final void runIfNotCancelled(i.z.c.a<i.t> action) {
        if (!downloader.z()) {
            action.invoke();
        }
    }

    public static final StringBuilder getLogBuffer(DownloadNewService service) {
        return service.logBuffer;
    }

    private final void saveSegmentList() {
        // Encrypted sessions finish without writing a segment list or starting another download.
        if (hasEncryption) {
            Notifier.debug(g.a.a.a.a(723));
            finishSession();
            return;
        }
        // A request whose status equals the 725 string also finishes the session instead of
        // writing the list.
        if (!i.z.d.i_2.a(currentTask2.getRequest().getStatus(), g.a.a.a.a(725))) {
            try {
                String dir = outputDir2;
                StringBuilder builder = new StringBuilder();
                File file = new File(dir);
                if (!file.exists()) {
                    file.mkdirs();
                }

                String fileName = isAudio ? g.a.a.a.a(728) : g.a.a.a.a(729);
                File outputFile = new File(file, fileName);
                FileWriter fw = new FileWriter(outputFile);

                // Each path becomes one entry wrapped in the 730 and 731 strings; for video tasks
                // it is also added to logBuilder with a trailing "|", and logBuilder is not
                // cleared here.
                for (String path : filePaths) {
                    if (!isAudio) {
                        logBuilder.append(path + "|");
                    }
                    builder.append(g.a.a.a.a(730) + path + g.a.a.a.a(731));
                }

                fw.append(builder.toString());
                fw.flush();
                fw.close();
            } catch (IOException e) {
                Object logObject = logger;
                EventLogger.logEvent(
                        logObject,
                        g.a.a.a.a(733),
                        g.a.a.a.a(734),
                        e.toString()
                );
                Notifier.error(g.a.a.a.a(735) + e);
                showMessage(this, g.a.a.a.a(736), 0, g.a.a.a.a(737) + e, 2, null);
            } finally {
                // the next step runs whether or not the list could be written
                if (segments3.isEmpty() || isAudio) {
                    // An empty segments3 or an audio task leads to startDownload; otherwise
                    // startNextTask runs.
                    startDownload();
                } else {
                    startNextTask();
                }
            }
            // Returning keeps finishSession below from running after the list was handled.
            return;
        }
        Notifier.debug(g.a.a.a.a(726));
        finishSession();
    }

    public static final HashMap<String, Integer> getIndexMap(DownloadNewService service) {
        return service.indexMap;
    }

    /**
     * Audio tasks use segments3, all others segments2.
     */
    private final List<Segment> getActiveSegments() {
        return isAudio ? segments3 : segments2;
    }

    /**
     * Returns the retryCounts map.
     */
    public static final HashMap<String, Integer> getSizeMap(DownloadNewService service) {
        return service.retryCounts;
    }

    public static final ArrayList<String> getSegmentLines(DownloadNewService service) {
        return service.filePaths;
    }

    public static final String getFileExtension(DownloadNewService service) {
        return service.fileExtension;
    }

    /**
     * Returns 1 for encrypted sessions and 0 otherwise.
     */
    private final int getTypeIndex() {
        return hasEncryption ? 1 : 0;
    }

    public static final SharedPreferences getPreferences(DownloadNewService service) {
        return service.getSettingsPreferences();
    }

    @SuppressLint("CheckResult")
    private final void loadMediaInformation(final int index) {
        // The log collector below only keeps messages at AV_LOG_INFO, so the level must let INFO
        // through or it would have nothing to buffer.
        Config.setLogLevel(Level.AV_LOG_INFO);
        // This replaces the progress callback installed by startProcessing, so probe runs neither
        // update download progress nor show its message.
        Config.enableStatisticsCallback(NoOpStatisticsCallback.INSTANCE);
        g.b.f_2.b(new g.b.i_2<Integer>() {
            @Override
            public final void a(final g.b.g_2<Integer> emitter) {
                String path = getOutputDir(DownloadNewService.this) + "/" + index;
                if (!new File(path).exists()) {
                    Notifier.error(g.a.a.a.a(1752) + getOutputDir(DownloadNewService.this) + "/" + index + g.a.a.a.a(1753));
                    emitter.a(new Throwable(g.a.a.a.a(1754)));
                }

                MediaInformation mi = FFmpeg.getMediaInformation(path);
                if (mi != null) {
                    setMediaInfo(DownloadNewService.this, mi);
                    Notifier.debug(g.a.a.a.a(1755) + mi.getDuration());
                    emitter.onSuccess(0);
                } else {
                    Notifier.debug(g.a.a.a.a(1756));
                    final String[] errorMarkers = new String[]{g.a.a.a.a(1757), g.a.a.a.a(1758), g.a.a.a.a(1759)};

                    // collect the info log of the probe run so it can be parsed afterwards
                    Config.enableLogCallback(new LogCallback() {
                        @Override
                        public final void apply(LogMessage logMessage) {
                            Notifier.debug(g.a.a.a.a(14) + (logMessage != null ? logMessage.getText() : null));
                            // Only INFO-level messages are considered; text matching any of the
                            // errorMarkers is left out of logBuffer, but both cases signal
                            // success.
                            if ((logMessage != null ? logMessage.getLevel() : null) == Level.AV_LOG_INFO) {
                                boolean errorFound = false;

                                for (String errorMarker : errorMarkers) {
                                    String text = logMessage.getText();
                                    if (i.e0.g_2.C(text, errorMarker, false, 2, null)) {
                                        errorFound = true;
                                        break;
                                    }
                                }

                                if (!errorFound) {
                                    logBuffer.append(logMessage.getText());
                                    Notifier.debug(g.a.a.a.a(16) + logMessage.getText());
                                    emitter.onSuccess(0);
                                } else {
                                    Notifier.debug(g.a.a.a.a(17));
                                    emitter.onSuccess(0);
                                }
                            }
                        }
                    });

                    // The log callback has to be registered before this command runs, since the
                    // lines it collects are produced during the run.
                    FFmpeg.execute(g.a.a.a.a(1760) + getOutputDir(DownloadNewService.this) + "/" + index + g.a.a.a.a(1761));
                }
            }
        }).f(g.b.k.b.a.a()).c(g.b.k.b.a.a()).d(new g.b.n.c<Integer>() {
            @Override
            public final void a(Integer result) {
                Notifier.debug(g.a.a.a.a(2007));
                if (getMediaInformation(DownloadNewService.this) != null) {
                    MediaInformation mInfo = getMediaInformation(DownloadNewService.this);
                    Notifier.debug(g.a.a.a.a(2008) + (mInfo != null ? mInfo.getDuration() : null));
                } else {
                    // Without probed information the buffered log text is parsed instead;
                    // logBuffer is not cleared in this method, so it also holds text from earlier
                    // runs.
                    String logOutput = logBuffer.toString();
                    MediaInformation mInfo = MediaInformationParser.from(logOutput);
                    Notifier.debug(g.a.a.a.a(2010) + mInfo.getDuration());
                    setMediaInfo(DownloadNewService.this, mInfo);
                }
            }
        }, new g.b.n.c<Throwable>() {
            @Override
            public final void a(Throwable error) {
                Notifier.error(g.a.a.a.a(1683) + index);
                showMessage(DownloadNewService.this, g.a.a.a.a(1684), 0, g.a.a.a.a(1685), 2, null);
                EventLogger.logEvent(DownloadNewService.getLogger(DownloadNewService.this), g.a.a.a.a(1686), g.a.a.a.a(1687), requireDownloader(DownloadNewService.this).getRequest().getDescription() + g.a.a.a.a(1688) + getUrl2(DownloadNewService.this));
            }
        });
    }

    public static final String getBaseName(DownloadNewService service) {
        return service.baseUrl;
    }
}
