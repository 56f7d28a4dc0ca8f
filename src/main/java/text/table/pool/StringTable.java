package text.table.pool;

/**
 * Stand-in for the app's hidden-string table. The texts behind the ids are NOT decoded or restored
 * here: each id maps to an opaque token ("_s" + id + "_") that is not the real text. The tokens are
 * stable and distinct per id (none is part of another), and safe as keys, intent actions,
 * delimiters and file-name pieces. Code that needs the real text does not get it.
 */
public final class StringTable {
    private StringTable() {
    }

    public static String get(int id) {
        return "_s" + id + "_";
    }
}
