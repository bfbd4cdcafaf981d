// Stand-in for the chip vendor's RCSP SDK class of this name (not served by any registry):
// the watch's function configuration, as app.watch.WatchClient passes it; no members are used.
package com.jieli.jl_rcsp.model;

public class WatchConfigure {
}
