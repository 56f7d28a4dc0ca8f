package g.a.a;

import text.table.pool.StringTable;

/**
 * The hidden-string table under its shrunk name: the same table as {@link StringTable}, so each id
 * gives the same opaque stand-in token there (not the real text).
 */
public final class a {
    private a() {
    }

    public static String a(int id) {
        return StringTable.get(id);
    }
}
