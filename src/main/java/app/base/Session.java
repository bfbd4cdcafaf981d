package app.base;

/** The link session a WatchFileManager works in; no members are used yet. */
public interface Session {
}
