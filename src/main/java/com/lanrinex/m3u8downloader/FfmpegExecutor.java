/*
 * Runs the stored command with FFmpeg.execute, which blocks until FFmpeg finishes, then logs the
 * return code and passes it to onSuccess. A nonzero code is still delivered through onSuccess
 * rather than as an error.
 */
package com.lanrinex.m3u8downloader;

import com.arthenica.mobileffmpeg.FFmpeg;

final class FfmpegExecutor<T> implements g.b.i_2<Integer> {
    final String $command;

    @Override
    public final void a(g.b.g_2<Integer> emitter) {
        i.z.d.i_2.e(emitter, g.a.a.a.a(1762));
        int returnCode = FFmpeg.execute(this.$command);
        Notifier.log(g.a.a.a.a(1763) + returnCode);
        emitter.onSuccess(returnCode);
    }

    FfmpegExecutor(String command) {
        this.$command = command;
    }
}
