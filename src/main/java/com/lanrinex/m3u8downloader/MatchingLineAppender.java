/*
 * Function1 adapter called once per line. When a line passes the check against a fixed string, it
 * appends the line, a fixed separator, $label and a fixed suffix to $builder. Other lines are
 * skipped. $builder holds the reference passed to the constructor, so the caller sees every
 * appended line in its own builder.
 */
package com.lanrinex.m3u8downloader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MatchingLineAppender extends Lambda implements Function1 {
    final StringBuilder $builder;
    final String $label;

    public final void appendMatching(String line) {
        i.z.d.i_2.e(line, g.a.a.a.a(2540));
        if (i.e0.g_2.C(line, g.a.a.a.a(2541), false, 2, null)) {
            $builder.append(line).append(g.a.a.a.a(2542)).append($label).append(g.a.a.a.a(2543));
        }
    }

    @Override
    public Object invoke(Object arg) {
        this.appendMatching((String) arg);
        return Unit.INSTANCE;
    }

    MatchingLineAppender(StringBuilder builder, String label) {
        super(1);
        this.$builder = builder;
        this.$label = label;
    }
}
