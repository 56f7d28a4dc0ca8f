/*
 * Empty TypeToken subclass that captures the generic type List of Segment, so Gson can deserialize
 * JSON into that list type.
 */
package com.lanrinex.m3u8downloader;

import com.google.gson.reflect.TypeToken;
import com.lanrinex.m3u8downloader.model.Segment;

import java.util.List;

public final class SegmentListTypeToken extends TypeToken<List<? extends Segment>> {
    SegmentListTypeToken() {
    }
}
