/*
 * Holds one download's request data (URL, type, title, description, header list and three further
 * texts) next to its mutable progress fields, and lets Android pass it between components through
 * a Parcel. writeToParcel and the private Parcel constructor must handle the same fields in the
 * same order, and CREATOR links them so the framework can rebuild an item. The public constructor
 * is the only path that applies defaults, and only for the last three constructor texts.
 */
package com.lanrinex.m3u8downloader;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One queued download as the service and the screens see it. Headers are a flat list of alternating names and values.
 * The service writes the state, progress, detail and error texts while the item downloads.
 */
public final class DownloadItem implements Parcelable {
    private final int id;
    private final String url;
    private final String type;
    private final String title;
    private final String description;
    /**
     * The list passed in is stored as is and returned by getHeaders without copying, so changes
     * through either reference reach the item.
     */
    private final List<String> headers;
    private final String status;
    private final String headerValue;
    private final String info;
    private String state;
    /**
     * These start empty for a newly built item; the Parcel constructor overwrites them with what
     * was written, which is null if null was written.
     */
    private String progressText = "";
    private String detailText = "";
    private String errorMessage = "";

    /** Kotlin-style constructor: a set bit i of mask gives argument i its default (an empty string for the last three). */
    public DownloadItem(int id, String url, String type, String title, String description, List<String> headers,
                        String status, String headerValue, String info, String state, int mask, Object marker) {
        this.id = id;
        this.url = url;
        this.type = type;
        this.title = title;
        this.description = description;
        this.headers = headers;
        this.status = status;
        // Mask bits 128, 256 and 512 stand for arguments 7, 8 and 9 counting from zero; for
        // example mask 384 empties headerValue and info while state keeps the passed value. No
        // other bit is checked, so the first seven arguments are always taken as passed.
        this.headerValue = (mask & 128) != 0 ? "" : headerValue;
        this.info = (mask & 256) != 0 ? "" : info;
        this.state = (mask & 512) != 0 ? "" : state;
    }

    /**
     * Must read in exactly the order writeToParcel writes: id, url, type, title, description,
     * headers, then status through errorMessage; changing one side without the other shifts every
     * later field.
     */
    private DownloadItem(Parcel in) {
        id = in.readInt();
        url = in.readString();
        type = in.readString();
        title = in.readString();
        description = in.readString();
        // readStringList fills a list it is given, so a fresh ArrayList is made; the rebuilt item
        // owns its own list, not the sender's.
        headers = new ArrayList<>();
        in.readStringList(headers);
        status = in.readString();
        headerValue = in.readString();
        info = in.readString();
        state = in.readString();
        progressText = in.readString();
        detailText = in.readString();
        errorMessage = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public String getStatus() {
        return status;
    }

    public String getHeaderValue() {
        return headerValue;
    }

    public String getInfo() {
        return info;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public String getDetailText() {
        return detailText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Any change to this order needs the same change in the Parcel constructor.
        out.writeInt(id);
        out.writeString(url);
        out.writeString(type);
        out.writeString(title);
        out.writeString(description);
        out.writeStringList(headers);
        out.writeString(status);
        out.writeString(headerValue);
        out.writeString(info);
        out.writeString(state);
        out.writeString(progressText);
        out.writeString(detailText);
        out.writeString(errorMessage);
    }

    /**
     * Android looks up this static field by name to rebuild items from a Parcel; newArray only
     * allocates the typed array.
     */
    public static final Creator<DownloadItem> CREATOR = new Creator<DownloadItem>() {
        @Override
        public DownloadItem createFromParcel(Parcel in) {
            return new DownloadItem(in);
        }

        @Override
        public DownloadItem[] newArray(int size) {
            return new DownloadItem[size];
        }
    };
}
