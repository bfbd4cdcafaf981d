// Stand-in for the chip vendor's RCSP SDK class of this name (not served by any registry):
// the network-state setting that NetworkFunction builds from a setting payload of type TYPE_NONE.
package com.jieli.jl_rcsp.model.device.settings.v0;

public class NetworkInfo extends NetworkBase {

    public NetworkInfo(byte[] data) {
        super(data);
    }
}
