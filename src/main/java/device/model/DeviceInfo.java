/*
 * Gathers alarm, music, EQ, storage, lighting, FM, voice mode, phone, health, sports and network
 * model objects into one holder built on BatteryResponse. Nearly every setter returns this, so
 * calls can be chained, as copyInfo does when moving these fields from one instance to another.
 * fromBaseInfo builds a fresh instance from a plain BatteryResponse. The isFlagNSet helpers each
 * test one bit of the mask returned by s() through hasFlag.
 */
package device.model;

import com.jieli.jl_rcsp.model.device.ID3MusicInfo;
import com.jieli.jl_rcsp.model.device.VoiceMode;
import com.jieli.jl_rcsp.model.device.settings.v0.NetworkInfo;
import app.health.HealthSettingInfo;
import app.health.SportsInfo;
import app.protocol.response.BatteryResponse;
import app.protocol.response.ExpandFunc;
import util.ByteUtils;

import java.util.List;

/**
 * Because it extends BatteryResponse, an instance can be passed wherever one is expected;
 * fromBaseInfo goes the other way, from a BatteryResponse to a new DeviceInfo.
 */
public class DeviceInfo extends BatteryResponse {
    /**
     * copyInfo carries all four alarm fields, alarmListInfo, alarmDefaultBells, alarmVersion and
     * alarmExpandFlag, from source to destination.
     */
    public AlarmListInfo alarmListInfo;
    public List<DefaultAlarmBell> alarmDefaultBells;
    public int alarmVersion;
    public byte alarmExpandFlag = 0;
    public MusicNameInfo musicNameInfo;
    public MusicStatusInfo musicStatusInfo;
    public PlayModeInfo playModeInfo;
    public boolean isAuxPlay;
    public String playFileFormat;
    public int cluster;
    public byte currentDevIndex;
    public EqPresetInfo eqPresetInfo;
    public EqInfo eqInfo;
    /**
     * copyInfo does not include devStorageInfo, so it must be set on a destination separately.
     */
    public DevStorageInfo devStorageInfo; // 设备存储
    public LightControlInfo lightControlInfo;
    public EqInfo soundCardEqInfo;
    /**
     * channelInfos is likewise left out of copyInfo.
     */
    public List<ChannelInfo> channelInfos;
    public FmStatusInfo fmStatusInfo;
    public float frequency;
    public ID3MusicInfo id3MusicInfo;
    public VoiceMode currentVoiceMode;
    public List<VoiceMode> voiceModeList;
    public int phoneStatus;
    /**
     * expandFunction is also not copied by copyInfo.
     */
    public ExpandFunc expandFunction;
    public HealthSettingInfo healthSettingInfo;
    public SportsInfo sportsInfo;
    public NetworkInfo networkInfo;

    /**
     * Copies the source's values into dest one by one and returns dest. A null src returns dest
     * unchanged; a non-null src needs a non-null dest, or the first chained call throws
     * NullPointerException. Lists and model objects are shared by reference, since each setter
     * stores what it gets. channelInfos, devStorageInfo, expandFunction and all state inherited
     * from BatteryResponse keep whatever dest already had.
     */
    public static DeviceInfo copyInfo(DeviceInfo src, DeviceInfo dest){
        if(src == null) return dest;
        return dest.setVoiceModeList(src.getVoiceModeList())
                .setCurrentVoiceMode(src.getCurrentVoiceMode())
                .setAlarmVersion(src.getAlarmVersion())
                .setAlarmDefaultBells(src.getAlarmDefaultBells())
                .setAlarmExpandFlag(src.getAlarmExpandFlag())
                .setAlarmListInfo(src.getAlarmListInfo())
                .setMusicNameInfo(src.getMusicNameInfo())
                .setMusicStatusInfo(src.getMusicStatusInfo())
                .setPlayModeInfo(src.getPlayModeInfo())
                .setPlayFileFormat(src.getPlayFileFormat())
                .setPhoneStatus(src.getPhoneStatus())
                .setEqInfo(src.getEqInfo())
                .setEqPresetInfo(src.getEqPresetInfo())
                .setSoundCardEqInfo(src.getSoundCardEqInfo())
                .setLightControlInfo(src.getLightControlInfo())
                .setCluster(src.getCluster())
                .setCurrentDevIndex(src.getCurrentDevIndex())
                .setFrequency(src.getFrequency())
                .setFmStatusInfo(src.getFmStatusInfo())
                .setAuxPlay(src.isAuxPlay())
                .setId3MusicInfo(src.getId3MusicInfo())
                .setHealthSettingInfo(src.getHealthSettingInfo())
                .setSportsInfo(src.getSportsInfo())
                .setNetworkInfo(src.getNetworkInfo());
    }

    /**
     * Returns null for a null response. Otherwise it creates a new DeviceInfo and feeds the
     * results of response's own methods into a single chain of calls on it, ending with
     * setUpdateStatus and a value read through q().a(). The fields declared in this class are not
     * among those named in the chain.
     */
    public static DeviceInfo fromBaseInfo(BatteryResponse response){
        if(response == null) return null;
        DeviceInfo info = new DeviceInfo();
        info.d1(response.K())
                .c1(response.J())
                .N0(response.B())
                .u0(response.m())
                .w0(response.o())
                .v0(response.n())
                .p0(response.j())
                .q0(response.P())
                .L0(response.z())
                .E0(response.t())
                .f1(response.M())
                .H0(response.w())
                .O0(response.C())
                .F0(response.u())
                .B0(response.s())
                .s0(response.k())
                .Q0(response.E())
                .I0(response.x())
                .K0(response.y())
                .e1(response.L())
                .b1(response.I())
                .G0(response.v())
                .P0(response.D())
                .Z0(response.G())
                .a1(response.H())
                .S0(response.Z())
                .J0(response.V())
                .R0(response.F())
                .m0(response.h())
                .n0(response.i())
                .M0(response.A())
                .t0(response.l())
                .y0(response.R())
                .x0(response.p())
                .T0(response.d0())
                .X0(response.k0())
                .V0(response.g0())
                .W0(response.h0())
                .Y0(response.l0())
                .U0(response.e0())
                .C0(response.T())
                .r0(response.Q())
                .A0(response.r())
                .o0(response.N())
                .setUpdateStatus(response.getUpdateStatus())
                .z0(response.q().a());
        // The chain's own return value is dropped; callers get the freshly built info.
        return info;
    }

    public AlarmListInfo getAlarmListInfo() {
        return alarmListInfo;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public String getPlayFileFormat() {
        return playFileFormat;
    }

    public PlayModeInfo getPlayModeInfo() {
        return playModeInfo;
    }

    public EqInfo getSoundCardEqInfo() {
        return soundCardEqInfo;
    }

    public SportsInfo getSportsInfo() {
        return sportsInfo;
    }

    public List<VoiceMode> getVoiceModeList() {
        return voiceModeList;
    }

    public ID3MusicInfo getId3MusicInfo() {
        return id3MusicInfo;
    }

    /**
     * Each isFlagNSet method asks hasFlag about one bit; bit 3 here means mask 0x08.
     */
    public boolean isFlag3Set() {
        return hasFlag((byte) 3);
    }

    public boolean isAuxPlay() {
        return isAuxPlay;
    }

    /**
     * True when s() returns 0, or when bit 0 (mask 0x01) is set; so a zero mask and any odd mask
     * both pass.
     */
    public boolean isFlag0OrIdle() {
        return (s() == 0) || hasFlag((byte) 0);
    }

    /**
     * Bit 1, mask 0x02.
     */
    public boolean isFlag1Set() {
        return hasFlag((byte) 1);
    }

    /**
     * Bit 4, mask 0x10.
     */
    public boolean isFlag4Set() {
        return hasFlag((byte) 4);
    }

    /**
     * Bit 6, mask 0x40.
     */
    public boolean isFlag6Set() {
        return hasFlag((byte) 6);
    }

    /**
     * Bit 5, mask 0x20.
     */
    public boolean isFlag5Set() {
        return hasFlag((byte) 5);

    }

    public boolean isStatusOne() {
        return v() == 1;
    }

    /**
     * Bit 2, mask 0x04.
     */
    public boolean isFlag2Set() {
        return hasFlag((byte) 2);
    }

    /**
     * Stores the caller's list itself, so later edits to that list show up here; the other list
     * setters behave the same way.
     */
    public DeviceInfo setAlarmDefaultBells(List<DefaultAlarmBell> alarmDefaultBells) {
        this.alarmDefaultBells = alarmDefaultBells;
        return this;
    }

    /**
     * Like the other setters here, it returns this so calls can chain, which copyInfo relies on.
     */
    public DeviceInfo setAlarmExpandFlag(byte alarmExpandFlag) {
        this.alarmExpandFlag = alarmExpandFlag;
        return this;
    }

    public DeviceInfo setAlarmListInfo(AlarmListInfo alarmListInfo) {
        this.alarmListInfo = alarmListInfo;
        return this;
    }

    public DeviceInfo setAlarmVersion(int alarmVersion) {
        this.alarmVersion = alarmVersion;
        return this;
    }

    public DeviceInfo setAuxPlay(boolean auxPlay) {
        isAuxPlay = auxPlay;
        return this;
    }

    public DeviceInfo setChannelInfos(List<ChannelInfo> channelInfos) {
        this.channelInfos = channelInfos;
        return this;
    }

    public DeviceInfo setCluster(int cluster) {
        this.cluster = cluster;
        return this;
    }

    /**
     * The value is held as a signed byte, so anything above 127 reads back negative from
     * getCurrentDevIndex.
     */
    public DeviceInfo setCurrentDevIndex(byte currentDevIndex) {
        this.currentDevIndex = currentDevIndex;
        return this;
    }

    public DeviceInfo setCurrentVoiceMode(VoiceMode currentVoiceMode) {
        this.currentVoiceMode = currentVoiceMode;
        return this;
    }

    public DeviceInfo setDevStorageInfo(DevStorageInfo devStorageInfo) {
        this.devStorageInfo = devStorageInfo;
        return this;
    }

    public DeviceInfo setEqInfo(EqInfo eqInfo) {
        this.eqInfo = eqInfo;
        return this;
    }

    public DeviceInfo setEqPresetInfo(EqPresetInfo eqPresetInfo) {
        this.eqPresetInfo = eqPresetInfo;
        return this;
    }

    public DeviceInfo setExpandFunction(ExpandFunc expandFunction) {
        this.expandFunction = expandFunction;
        return this;
    }

    public DeviceInfo setFmStatusInfo(FmStatusInfo fmStatusInfo) {
        this.fmStatusInfo = fmStatusInfo;
        return this;
    }

    // Tests whether bit b is set in the mask returned by s()
    public boolean hasFlag(byte b) {
        // Any b above 32 returns false at once. Otherwise the mask is 2 raised to b, narrowed to a
        // byte. For b = 3 that is 8 (0x08): with s() returning 0x0A, 0x0A & 0x08 == 0x08 gives
        // true, while 0x02 gives false.
        if (b > 32) return false;
        byte flag = ByteUtils.toByte((int) Math.pow(2, ByteUtils.toUnsignedInt(b)));
        return (s() & flag) == flag;
    }

    public DeviceInfo setFrequency(float frequency) {
        this.frequency = frequency;
        return this;
    }

    public DeviceInfo setHealthSettingInfo(HealthSettingInfo healthSettingInfo) {
        this.healthSettingInfo = healthSettingInfo;
        return this;
    }

    /**
     * Getters here return the stored reference, not a copy, so changes made through it affect this
     * object.
     */
    public List<DefaultAlarmBell> getAlarmDefaultBells() {
        return alarmDefaultBells;
    }

    public DeviceInfo setLightControlInfo(LightControlInfo lightControlInfo) {
        this.lightControlInfo = lightControlInfo;
        return this;
    }

    public byte getAlarmExpandFlag() {
        return alarmExpandFlag;
    }

    public DeviceInfo setMusicNameInfo(MusicNameInfo musicNameInfo) {
        this.musicNameInfo = musicNameInfo;
        return this;
    }

    public DeviceInfo setMusicStatusInfo(MusicStatusInfo musicStatusInfo) {
        this.musicStatusInfo = musicStatusInfo;
        return this;
    }

    public int getAlarmVersion() {
        return alarmVersion;
    }

    public DeviceInfo setNetworkInfo(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
        return this;
    }

    public List<ChannelInfo> getChannelInfos() {
        return channelInfos;
    }

    public DeviceInfo setPhoneStatus(int phoneStatus) {
        this.phoneStatus = phoneStatus;
        return this;
    }

    public int getCluster() {
        return cluster;
    }

    public DeviceInfo setPlayFileFormat(String playFileFormat) {
        this.playFileFormat = playFileFormat;
        return this;
    }

    public byte getCurrentDevIndex() {
        return currentDevIndex;
    }

    public DeviceInfo setPlayModeInfo(PlayModeInfo playModeInfo) {
        this.playModeInfo = playModeInfo;
        return this;
    }

    public VoiceMode getCurrentVoiceMode() {
        return currentVoiceMode;
    }

    public DeviceInfo setSoundCardEqInfo(EqInfo soundCardEqInfo) {
        this.soundCardEqInfo = soundCardEqInfo;
        return this;
    }

    public DevStorageInfo getDevStorageInfo() {
        return devStorageInfo;
    }

    public DeviceInfo setSportsInfo(SportsInfo sportsInfo) {
        this.sportsInfo = sportsInfo;
        return this;
    }

    public EqInfo getEqInfo() {
        return eqInfo;
    }

    public DeviceInfo setVoiceModeList(List<VoiceMode> voiceModeList) {
        this.voiceModeList = voiceModeList;
        return this;
    }

    public EqPresetInfo getEqPresetInfo() {
        return eqPresetInfo;
    }

    public DeviceInfo setId3MusicInfo(ID3MusicInfo id3MusicInfo) {
        this.id3MusicInfo = id3MusicInfo;
        return this;
    }

    public ExpandFunc getExpandFunction() {
        return expandFunction;
    }

    public FmStatusInfo getFmStatusInfo() {
        return fmStatusInfo;
    }

    public float getFrequency() {
        return frequency;
    }

    public HealthSettingInfo getHealthSettingInfo() {
        return healthSettingInfo;
    }

    public LightControlInfo getLightControlInfo() {
        return lightControlInfo;
    }

    public MusicNameInfo getMusicNameInfo() {
        return musicNameInfo;
    }

    public MusicStatusInfo getMusicStatusInfo() {
        return musicStatusInfo;
    }

    /**
     * Ends with a newline and the parent class's toString, so the output covers both layers.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "alarmListInfo=" + alarmListInfo +
                ", alarmDefaultBells=" + alarmDefaultBells +
                ", alarmVersion=" + alarmVersion +
                ", alarmExpandFlag=" + alarmExpandFlag +
                ", musicNameInfo=" + musicNameInfo +
                ", musicStatusInfo=" + musicStatusInfo +
                ", playModeInfo=" + playModeInfo +
                ", isAuxPlay=" + isAuxPlay +
                ", playFileFormat='" + playFileFormat + '\'' +
                ", cluster=" + cluster +
                ", currentDevIndex=" + currentDevIndex +
                ", eqPresetInfo=" + eqPresetInfo +
                ", eqInfo=" + eqInfo +
                ", devStorageInfo=" + devStorageInfo +
                ", lightControlInfo=" + lightControlInfo +
                ", soundCardEqInfo=" + soundCardEqInfo +
                ", channelInfos=" + channelInfos +
                ", fmStatusInfo=" + fmStatusInfo +
                ", frequency=" + frequency +
                ", iD3MusicInfo=" + id3MusicInfo +
                ", currentVoiceMode=" + currentVoiceMode +
                ", voiceModeList=" + voiceModeList +
                ", phoneStatus=" + phoneStatus +
                ", expandFunction=" + expandFunction +
                ", healthSettingInfo=" + healthSettingInfo +
                ", sportsInfo=" + sportsInfo +
                ", networkInfo=" + networkInfo +
                "} \n" + super.toString();
    }

    /**
     * Leaves every field at its Java default: null references, 0 for numbers and false for
     * booleans.
     */
    public DeviceInfo() {
    }


}
