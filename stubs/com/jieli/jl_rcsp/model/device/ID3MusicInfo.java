// Stand-in for the chip vendor's RCSP SDK class of this name (not served by any registry):
// the ID3 tags of the song the device plays, kept by device.model.DeviceInfo.
package com.jieli.jl_rcsp.model.device;

public class ID3MusicInfo {
}
