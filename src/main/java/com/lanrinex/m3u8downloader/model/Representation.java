package com.lanrinex.m3u8downloader.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One downloadable stream: an HLS media playlist or a DASH representation, with its segments.
 */
public final class Representation implements Parcelable {
    private String id;
    private String name;
    private String url;
    private String description;
    private String source;
    private float duration;
    private List<Segment> segments = new ArrayList<>();
    // Index of the first segment of each group of segments that share a base path; the selected
    // group is the one to download when there are several (e.g. ads served from another path).
    private List<Integer> variantIndices = new ArrayList<>();
    private int selectedVariant;

    public Representation() {
    }

    public Representation(String id, String name, String url, String description, float duration, List<Segment> segments) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.description = description;
        this.duration = duration;
        this.segments = segments;
        // Segments grouped by base path (the URL up to its last '/'); the group with the most
        // segments is selected.
        List<String> bases = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            String segmentUrl = segments.get(i).getUrl();
            String base = segmentUrl.substring(0, segmentUrl.lastIndexOf('/') + 1);
            int group = bases.indexOf(base);
            if (group < 0) {
                group = bases.size();
                bases.add(base);
                counts.add(0);
                variantIndices.add(i);
            }
            counts.set(group, counts.get(group) + 1);
            if (counts.get(group) > counts.get(selectedVariant)) {
                selectedVariant = group;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Representation(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readFloat(),
                (List<Segment>) in.readSerializable());
        source = in.readString();
    }

    public static final Creator<Representation> CREATOR = new Creator<Representation>() {
        @Override
        public Representation createFromParcel(Parcel in) {
            return new Representation(in);
        }

        @Override
        public Representation[] newArray(int size) {
            return new Representation[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeFloat(duration);
        dest.writeSerializable(new ArrayList<>(segments));
        dest.writeString(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Seconds; 0 when unknown (a live playlist), and callers then add up the segments. */
    public float getDuration() {
        return duration;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    public List<Integer> getVariantIndices() {
        return variantIndices;
    }

    public int getSelectedVariant() {
        return selectedVariant;
    }
}
