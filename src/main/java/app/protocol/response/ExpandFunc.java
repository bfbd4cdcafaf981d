/*
 * Decodes a feature bitmap into named boolean flags. parseRawData reads bits 0 to 7 of the first
 * byte into eight flags and, when a second byte exists, bits 0 to 2 of that byte into three more.
 * The getters then expose the decoded values. Any flag the input does not reach keeps the value it
 * held before, so an instance carries state from one parse to the next.
 */
package app.protocol.response;

import util.ByteUtils;

public class ExpandFunc {
    /**
     * Holds the bytes last passed to parseRawData, but only when that input had at least one byte.
     * Null or empty input leaves the earlier array in place.
     */
    public byte[] rawData;
    public boolean supportMD5;
    public boolean gameMode;
    public boolean supportSearchDevice;
    public boolean supportSoundCard;
    public boolean banEq;
    public boolean supportExternalFlashTransfer;
    public boolean supportAnc;
    public boolean supportReadErrorMsg;
    public boolean supportHearingAssist;
    public boolean adaptiveANC;
    public boolean supportDevConfigure;

    public byte[] getRawData() {
        return rawData;
    }


    public boolean getBanEq() {
        return banEq;
    }

    public boolean getGameMode() {
        return gameMode;
    }

    public boolean getAdaptiveANC() {
        return adaptiveANC;
    }

    public boolean getSupportAnc() {
        return supportAnc;
    }

    public boolean getSupportDevConfigure() {
        return supportDevConfigure;
    }

    public boolean getSupportExternalFlashTransfer() {
        return supportExternalFlashTransfer;
    }

    public boolean getSupportHearingAssist() {
        return supportHearingAssist;
    }

    public boolean getSupportMD5() {
        return supportMD5;
    }

    public boolean getSupportReadErrorMsg() {
        return supportReadErrorMsg;
    }

    public boolean getSupportSearchDevice() {
        return supportSearchDevice;
    }

    public boolean getSupportSoundCard() {
        return supportSoundCard;
    }

    /**
     * Null or empty input is ignored entirely: nothing is stored and no flag changes.
     */
    public void parseRawData(byte[] rawData){
        if (rawData != null && rawData.length >= 1){
            setRawData(rawData);
            // Example: a first byte of 0x41 (0100 0001) sets supportMD5 from bit 0 and supportAnc
            // from bit 6, and clears the other six flags taken from this byte.
            byte data = rawData[0];
            setSupportMD5((data & 0x01) == 0x01);
            // Shifting a negative byte sign-extends it, but the mask with 0x01 after the shift
            // keeps only the wanted bit. So bit 7 still reads as 1 for a byte such as 0x80.
            setGameMode(((data >> 1) & 0x01) == 0x01);
            setSupportSearchDevice(((data >> 2) & 0x01) == 0x01);
            setSupportSoundCard(((data >> 3) & 0x01) == 0x01);
            setBanEq(((data >> 4) & 0x01) == 0x01);
            setSupportExternalFlashTransfer(((data >> 5) & 0x01) == 0x01);
            setSupportAnc(((data >> 6) & 0x01) == 0x01);
            setSupportReadErrorMsg(((data >> 7) & 0x01) == 0x01);
            // Only a second byte updates the three later flags. With a one-byte input,
            // supportHearingAssist, adaptiveANC and supportDevConfigure keep their prior values,
            // which are false on a new instance.
            if (rawData.length >= 2){
                data = rawData[1];
                // Example: a second byte of 0x05 sets supportHearingAssist (bit 0) and
                // supportDevConfigure (bit 2) and leaves adaptiveANC (bit 1) false. Bits 3 to 7
                // are ignored.
                setSupportHearingAssist(((data) & 0x01) == 0x01);
                setAdaptiveANC(((data >> 1) & 0x01) == 0x01);
                setSupportDevConfigure(((data >> 2) & 0x01) == 0x01);
            }

        }
    }

    public void setBanEq(boolean banEq) {
        this.banEq = banEq;
    }

    public void setGameMode(boolean gameMode) {
        this.gameMode = gameMode;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public void setAdaptiveANC(boolean adaptiveANC) {
        this.adaptiveANC = adaptiveANC;
    }

    public void setSupportAnc(boolean supportAnc) {
        this.supportAnc = supportAnc;
    }

    public void setSupportDevConfigure(boolean supportDevConfigure) {
        this.supportDevConfigure = supportDevConfigure;
    }

    public void setSupportExternalFlashTransfer(boolean supportExternalFlashTransfer) {
        this.supportExternalFlashTransfer = supportExternalFlashTransfer;
    }

    @Override
    public String toString() {
        return "ExpandFunc{" +
                "rawData=" + ByteUtils.bytesToString(rawData) +
                ", isSupportMD5=" + supportMD5 +
                ", isGameMode=" + gameMode +
                ", isSupportSearchDevice=" + supportSearchDevice +
                ", supportSoundCard=" + supportSoundCard +
                ", banEq=" + banEq +
                ", supportExternalFlashTransfer=" + supportExternalFlashTransfer +
                ", supportAnc=" + supportAnc +
                ", supportReadErrorMSg=" + supportReadErrorMsg +
                ", supportHearingAssist=" + supportHearingAssist +
                ", supportAdaptiveANC=" + adaptiveANC +
                ", supportDevConfigure=" + supportDevConfigure +
                '}';
    }

    public void setSupportHearingAssist(boolean supportHearingAssist) {
        this.supportHearingAssist = supportHearingAssist;
    }

    public void setSupportMD5(boolean supportMD5) {
        this.supportMD5 = supportMD5;
    }

    public void setSupportReadErrorMsg(boolean supportReadErrorMsg) {
        this.supportReadErrorMsg = supportReadErrorMsg;
    }

    public void setSupportSearchDevice(boolean supportSearchDevice) {
        this.supportSearchDevice = supportSearchDevice;
    }

    public void setSupportSoundCard(boolean supportSoundCard) {
        this.supportSoundCard = supportSoundCard;
    }
}
