package app.database;

/**
 * Cache slot of AbstractDao. AbstractDao keeps a field of this type but never fills or reads it,
 * so it has no members.
 */
final class DaoCache {

    private DaoCache() {
    }
}
