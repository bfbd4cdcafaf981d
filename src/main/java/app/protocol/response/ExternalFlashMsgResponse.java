package app.protocol.response;

import java.util.Arrays;

import app.protocol.packet.CommonResponse;

/**
 * Plain data holder for an external flash and display description: flash size, file-system layout
 * values (block size, cluster, FAT size), system and status codes, compatible version strings,
 * receive MTU and screen size. Every setter returns this, so a parser can fill all fields in one
 * chain. No setter validates or converts its input, and fields that are never set stay 0 or null.
 */
public class ExternalFlashMsgResponse extends CommonResponse {
    /**
     * Sizes are plain ints with no unit conversion here, so callers read back exactly the unit the
     * parser wrote.
     */
    public int flashSize;
    public int system;
    public int blockSize;
    public int sysStatus;
    public int cluster;
    public int fatSize;
    /**
     * The version array is kept by reference, and getMatchVersions returns that same array.
     * Changes a caller makes to the returned array therefore show up in this object.
     */
    public String[] matchVersions;
    public int watchVersionCode;
    /**
     * Stored exactly as given, without the normalization that LowLatencySettingsResponse applies
     * to its own mtu.
     */
    public int receiveMtu;
    public int screenWidth;
    public int screenHeight;

    public ExternalFlashMsgResponse setSysStatus(int sysStatus) {
        this.sysStatus = sysStatus;
        return this;
    }

    public ExternalFlashMsgResponse setSystem(int system) {
        this.system = system;
        return this;
    }

    public ExternalFlashMsgResponse setWatchVersionCode(int watchVersionCode) {
        this.watchVersionCode = watchVersionCode;
        return this;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getCluster() {
        return cluster;
    }

    public int getFatSize() {
        return fatSize;
    }

    public int getFlashSize() {
        return flashSize;
    }

    public String[] getMatchVersions() {
        return matchVersions;
    }

    public int getReceiveMtu() {
        return receiveMtu;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getSysStatus() {
        return sysStatus;
    }

    public int getSystem() {
        return system;
    }

    public int getWatchVersionCode() {
        return watchVersionCode;
    }

    public ExternalFlashMsgResponse setBlockSize(int blockSize) {
        this.blockSize = blockSize;
        return this;
    }

    public ExternalFlashMsgResponse setCluster(int cluster) {
        this.cluster = cluster;
        return this;
    }

    public ExternalFlashMsgResponse setFatSize(int fatSize) {
        this.fatSize = fatSize;
        return this;
    }

    public ExternalFlashMsgResponse setFlashSize(int flashSize) {
        this.flashSize = flashSize;
        return this;
    }

    public ExternalFlashMsgResponse setMatchVersions(String[] matchVersions) {
        this.matchVersions = matchVersions;
        return this;
    }

    public ExternalFlashMsgResponse setReceiveMtu(int receiveMtu) {
        this.receiveMtu = receiveMtu;
        return this;
    }

    public ExternalFlashMsgResponse setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
        return this;
    }

    public ExternalFlashMsgResponse setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        return this;
    }

    @Override
    public String toString() {
        // matchVersions goes through Arrays.toString, which prints null for a missing array
        // instead of throwing. The parent's description is appended after the closing brace.
        return "ExternalFlashMsgResponse{" +
                "flashSize=" + flashSize +
                ", system=" + system +
                ", blockSize=" + blockSize +
                ", sysStatus=" + sysStatus +
                ", cluster=" + cluster +
                ", fatSize=" + fatSize +
                ", matchVersions=" + Arrays.toString(matchVersions) +
                ", watchVersionCode=" + watchVersionCode +
                ", blockSize=" + blockSize +
                ", receiveMtu=" + receiveMtu +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                "} " + super.toString();
    }
}
