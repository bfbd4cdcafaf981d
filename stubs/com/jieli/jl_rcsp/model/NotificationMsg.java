// Stand-in for the chip vendor's RCSP SDK class of this name (not served by any registry):
// a phone notification as the watch shows it, as app.watch.WatchClient passes it; no members are used.
package com.jieli.jl_rcsp.model;

public class NotificationMsg {
}
