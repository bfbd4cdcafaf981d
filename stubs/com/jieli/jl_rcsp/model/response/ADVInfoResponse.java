// Stand-in for the chip vendor's RCSP SDK class of this name (not served by any registry), with
// the one-letter setters of the renamed build that ParseHelper.parseAdvInfo calls: the advertised
// state of an earbud-style device (left/right/case charging and level, name, key and LED settings,
// mic channel, work mode, three versions, in-ear setting, a text, a mode list) and e(raw payload).
package com.jieli.jl_rcsp.model.response;

import java.util.List;

import app.protocol.packet.CommonResponse;

public class ADVInfoResponse extends CommonResponse {
    public boolean leftCharging;
    public int leftLevel;
    public boolean rightCharging;
    public int rightLevel;
    public boolean caseCharging;
    public int caseLevel;
    public String deviceName;
    public List<KeySettings> keySettings;
    public List<LedSettings> ledSettings;
    public int micChannel;
    public int workMode;
    public int versionA;
    public int versionB;
    public int versionC;
    public int inEarSetting;
    public String text;
    public byte[] modes;

    public static class KeySettings {
        public int keyNum;
        public int action;
        public int function;

        public void f(int keyNum) {
            this.keyNum = keyNum;
        }

        public void d(int action) {
            this.action = action;
        }

        public void e(int function) {
            this.function = function;
        }
    }

    public static class LedSettings {
        public int scene;
        public int effect;

        public void d(int scene) {
            this.scene = scene;
        }

        public void c(int effect) {
            this.effect = effect;
        }
    }

    public void e(byte[] raw) {
        setPayload(raw);
    }

    public void G(boolean charging) {
        leftCharging = charging;
    }

    public void H(int level) {
        leftLevel = level;
    }

    public void L(boolean charging) {
        rightCharging = charging;
    }

    public void M(int level) {
        rightLevel = level;
    }

    public void A(boolean charging) {
        caseCharging = charging;
    }

    public void z(int level) {
        caseLevel = level;
    }

    public void B(String name) {
        deviceName = name;
    }

    public void D(List<KeySettings> settings) {
        keySettings = settings;
    }

    public void F(List<LedSettings> settings) {
        ledSettings = settings;
    }

    public void I(int channel) {
        micChannel = channel;
    }

    public void P(int mode) {
        workMode = mode;
    }

    public void O(int version) {
        versionA = version;
    }

    public void N(int version) {
        versionB = version;
    }

    public void K(int version) {
        versionC = version;
    }

    public void C(int setting) {
        inEarSetting = setting;
    }

    public void E(String value) {
        text = value;
    }

    public void J(byte[] values) {
        modes = values;
    }
}
