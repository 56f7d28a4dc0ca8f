package com.lanrinex.m3u8downloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.lanrinex.m3u8downloader.settings.SettingsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Folders, files, sizes and HTTP clients of the downloads. */
public final class StorageUtil {
    public static final StorageUtil INSTANCE = new StorageUtil();

    private StorageUtil() {
    }

    /**
     * The working folder (workDir true: the app's own external files folder) or the folder finished downloads go to
     * (the one set in the settings, else the app's folder under Downloads). Without mounted storage the message
     * noStorageRes is shown and the app's internal files folder is used.
     */
    public final String getExternalStorageDir(Context context, SharedPreferences prefs, boolean workDir,
                                              int noStorageRes) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Notifier.showToast(context, noStorageRes);
            return context.getFilesDir().getAbsolutePath();
        }
        if (workDir) {
            File dir = context.getExternalFilesDir(null);
            return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
        }
        String folder = SettingsHelper.INSTANCE.getDownloadFolder(prefs);
        if (folder.trim().isEmpty()) {
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            folder = new File(downloads, context.getString(R.string.app_name)).getAbsolutePath();
        }
        return folder;
    }

    /** Kotlin default bridge of getExternalStorageDir: mask bit 8 gives noStorageRes its default. */
    public static String getDirectoryWithDefaults(StorageUtil storageUtil, Context context, SharedPreferences prefs,
                                                  boolean workDir, int noStorageRes, int mask, Object marker) {
        if ((mask & 8) != 0) {
            noStorageRes = R.string.no_sd_card_found;
        }
        return storageUtil.getExternalStorageDir(context, prefs, workDir, noStorageRes);
    }

    /** Deletes a file or a folder with everything in it. */
    public final boolean deleteFile(File file) {
        clean(file);
        return file.delete();
    }

    /** Deletes everything inside a folder and keeps the folder. */
    public final void clean(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFile(file);
            }
        }
    }

    public final byte[] readBytes(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes;
    }

    public final boolean copyFile(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Notifier.error("copy " + source + " failed: " + e);
            return false;
        }
    }

    /** Writes the files one after another into output. Returns 1 on success, 0 when a file cannot be read or written. */
    public final int mergeFiles(String output, String[] inputs) {
        try (OutputStream out = new FileOutputStream(output)) {
            for (String input : inputs) {
                try (InputStream in = new FileInputStream(input)) {
                    copy(in, out);
                }
            }
            return 1;
        } catch (IOException e) {
            Notifier.error("merge into " + output + " failed: " + e);
            return 0;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public final String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = { "KB", "MB", "GB", "TB" };
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /** Seconds as m:ss, or h:mm:ss from one hour on; a negative (unknown) time shows as 0:00. */
    public final String formatDuration(float seconds) {
        long total = Math.max(0, (long) seconds);
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        long rest = total % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%d:%02d", minutes, rest);
    }

    /** An HTTP client builder that adds the given headers (a flat list of names and values) to every request. */
    public final OkHttpClient.Builder newHttpClientBuilder(final List<String> headers) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                for (int i = 0; i + 1 < headers.size(); i += 2) {
                    request.addHeader(headers.get(i), headers.get(i + 1));
                }
                return chain.proceed(request.build());
            }
        });
        return clientBuilder;
    }
}
