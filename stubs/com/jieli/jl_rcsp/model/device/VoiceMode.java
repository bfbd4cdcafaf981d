// Stand-in for the chip vendor's RCSP SDK class of this name (not served by any registry):
// one voice (noise-control) mode of the device, kept by device.model.DeviceInfo.
package com.jieli.jl_rcsp.model.device;

public class VoiceMode {
}
