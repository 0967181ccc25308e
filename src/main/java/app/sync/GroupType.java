package app.sync;

/**
 * Wraps a group type ("income", "expense", ...), as the groups table's type column holds it.
 */
public final class GroupType {
    private final String type;

    public GroupType(String type) {
        this.type = type;
    }

    public static GroupType of(String type) {
        return new GroupType(type);
    }

    public final String unwrap() {
        return type;
    }
}
