package com.lanrinex.m3u8downloader.model;

import java.io.Serializable;

/**
 * One media segment of a playlist or manifest. URLs are absolute. Serializable, so a Parcel or Gson can carry lists of them.
 */
public final class Segment implements Serializable {
    private String url;
    private String name;
    private float duration;
    private SegmentKey key;
    private byte[] iv;
    private f.c.a.e0.f_2 mapInfo;
    private f.c.a.e0.a byteRange;

    public Segment() {
    }

    public Segment(String url, String name, float duration, SegmentKey key, byte[] iv, f.c.a.e0.f_2 mapInfo,
                   f.c.a.e0.a byteRange) {
        this.url = url;
        this.name = name;
        this.duration = duration;
        this.key = key;
        this.iv = iv;
        this.mapInfo = mapInfo;
        this.byteRange = byteRange;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public float getDuration() {
        return duration;
    }

    /** The key that encrypts this segment, or null when it is clear. */
    public SegmentKey getKey() {
        return key;
    }

    /** The 16-byte IV for the key (given, or derived from the media sequence number). */
    public byte[] getIv() {
        return iv;
    }

    /** The initialization segment, or null. */
    public f.c.a.e0.f_2 getMapInfo() {
        return mapInfo;
    }

    /** The sub-range of the URL's resource, or null for all of it. */
    public f.c.a.e0.a getByteRange() {
        return byteRange;
    }
}
