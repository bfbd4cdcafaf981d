package app.protocol;

/** What WatchClient.getFileInfo answers about a file on the watch; no members are read yet. */
public class PageController {
}
