/*
 * Holds the watch's target-info answer as plain mutable values: the battery level, one extra value
 * wrapped in Extra, a resource-update status and a fixed table of 43 ints. Each table slot has
 * exactly one getter and one setter, and every setter returns this so a parser can chain calls
 * while filling the object. Slots that no setter has written read 0.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

/**
 * The watch's target-info answer: its battery level and the device values DeviceInfo copies from
 * it (fromBaseInfo). Those values are kept under the short accessor names the renamed build gives
 * them, each a getter and its setter: C() with O0() is the battery level, s() with B0() the
 * function flags DeviceInfo.hasFlag tests, v() with G0() the state isStatusOne reads; q() with
 * z0() holds the extra value.
 */
public class BatteryResponse extends CommonResponse {
    /**
     * Read by getBattery and C(), written by the int constructor and O0; it stays 0 until one of
     * them runs.
     */
    public int battery;
    /**
     * Created with the object and final, so q() never returns null; z0 writes into this instance
     * rather than replacing it.
     */
    public final Extra extra = new Extra();
    /**
     * Exactly 43 slots, indices 0 to 42, one per accessor pair below; a new pair using index 43 or
     * more would throw ArrayIndexOutOfBoundsException.
     */
    public final int[] values = new int[43];

    /** The extra value q() hands out. */
    public static class Extra {
        /**
         * Written through z0 on the enclosing response and read through a().
         */
        public int value;

        public int a() {
            return value;
        }
    }

    /**
     * Leaves battery, updateStatus, the extra value and every table slot at 0 until the setters
     * run.
     */
    public BatteryResponse() {
    }

    public BatteryResponse(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }

    /** 1 while the watch's last resource update is unfinished. */
    public int updateStatus;

    public int getUpdateStatus() {
        return updateStatus;
    }

    /**
     * Returns this so it chains with the other setters.
     */
    public BatteryResponse setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
        return this;
    }

    public int C() {
        return battery;
    }

    /**
     * Chainable like every setter here: new BatteryResponse().O0(80).B0(5) sets battery to 80 and
     * slot 13 to 5 in one expression.
     */
    public BatteryResponse O0(int battery) {
        this.battery = battery;
        return this;
    }

    /**
     * Hands out the live Extra, so a holder of it sees any later z0 write through a().
     */
    public Extra q() {
        return extra;
    }

    public BatteryResponse z0(int value) {
        extra.value = value;
        return this;
    }

    /**
     * Reads slot 0, which d1 writes.
     */
    public int K() {
        return values[0];
    }

    public BatteryResponse d1(int value) {
        values[0] = value;
        return this;
    }

    public int J() {
        return values[1];
    }

    public BatteryResponse c1(int value) {
        values[1] = value;
        return this;
    }

    public int B() {
        return values[2];
    }

    public BatteryResponse N0(int value) {
        values[2] = value;
        return this;
    }

    public int m() {
        return values[3];
    }

    /**
     * Writes slot 3, the slot m() reads.
     */
    public BatteryResponse u0(int value) {
        values[3] = value;
        return this;
    }

    public int o() {
        return values[4];
    }

    public BatteryResponse w0(int value) {
        values[4] = value;
        return this;
    }

    public int n() {
        return values[5];
    }

    public BatteryResponse v0(int value) {
        values[5] = value;
        return this;
    }

    public int j() {
        return values[6];
    }

    public BatteryResponse p0(int value) {
        values[6] = value;
        return this;
    }

    public int P() {
        return values[7];
    }

    public BatteryResponse q0(int value) {
        values[7] = value;
        return this;
    }

    /**
     * Reads slot 8, which L0 writes.
     */
    public int z() {
        return values[8];
    }

    public BatteryResponse L0(int value) {
        values[8] = value;
        return this;
    }

    public int t() {
        return values[9];
    }

    public BatteryResponse E0(int value) {
        values[9] = value;
        return this;
    }

    public int M() {
        return values[10];
    }

    public BatteryResponse f1(int value) {
        values[10] = value;
        return this;
    }

    public int w() {
        return values[11];
    }

    public BatteryResponse H0(int value) {
        values[11] = value;
        return this;
    }

    public int u() {
        return values[12];
    }

    public BatteryResponse F0(int value) {
        values[12] = value;
        return this;
    }

    /**
     * Reads slot 13; it is 0 until B0 runs.
     */
    public int s() {
        return values[13];
    }

    public BatteryResponse B0(int value) {
        values[13] = value;
        return this;
    }

    public int k() {
        return values[14];
    }

    public BatteryResponse s0(int value) {
        values[14] = value;
        return this;
    }

    public int E() {
        return values[15];
    }

    public BatteryResponse Q0(int value) {
        values[15] = value;
        return this;
    }

    public int x() {
        return values[16];
    }

    public BatteryResponse I0(int value) {
        values[16] = value;
        return this;
    }

    public int y() {
        return values[17];
    }

    public BatteryResponse K0(int value) {
        values[17] = value;
        return this;
    }

    /**
     * Reads slot 18, which e1 writes.
     */
    public int L() {
        return values[18];
    }

    public BatteryResponse e1(int value) {
        values[18] = value;
        return this;
    }

    public int I() {
        return values[19];
    }

    public BatteryResponse b1(int value) {
        values[19] = value;
        return this;
    }

    /**
     * Reads slot 20; it is 0 until G0 stores a value.
     */
    public int v() {
        return values[20];
    }

    public BatteryResponse G0(int value) {
        values[20] = value;
        return this;
    }

    public int D() {
        return values[21];
    }

    public BatteryResponse P0(int value) {
        values[21] = value;
        return this;
    }

    public int G() {
        return values[22];
    }

    public BatteryResponse Z0(int value) {
        values[22] = value;
        return this;
    }

    public int H() {
        return values[23];
    }

    public BatteryResponse a1(int value) {
        values[23] = value;
        return this;
    }

    public int Z() {
        return values[24];
    }

    public BatteryResponse S0(int value) {
        values[24] = value;
        return this;
    }

    public int V() {
        return values[25];
    }

    public BatteryResponse J0(int value) {
        values[25] = value;
        return this;
    }

    public int F() {
        return values[26];
    }

    public BatteryResponse R0(int value) {
        values[26] = value;
        return this;
    }

    public int h() {
        return values[27];
    }

    public BatteryResponse m0(int value) {
        values[27] = value;
        return this;
    }

    /**
     * Reads slot 28, which n0 writes.
     */
    public int i() {
        return values[28];
    }

    public BatteryResponse n0(int value) {
        values[28] = value;
        return this;
    }

    public int A() {
        return values[29];
    }

    public BatteryResponse M0(int value) {
        values[29] = value;
        return this;
    }

    public int l() {
        return values[30];
    }

    public BatteryResponse t0(int value) {
        values[30] = value;
        return this;
    }

    public int R() {
        return values[31];
    }

    public BatteryResponse y0(int value) {
        values[31] = value;
        return this;
    }

    public int p() {
        return values[32];
    }

    public BatteryResponse x0(int value) {
        values[32] = value;
        return this;
    }

    /**
     * Reads slot 33, which T0 writes; the pairs from here to slot 38 follow the same
     * one-getter-one-setter pattern.
     */
    public int d0() {
        return values[33];
    }

    public BatteryResponse T0(int value) {
        values[33] = value;
        return this;
    }

    public int k0() {
        return values[34];
    }

    public BatteryResponse X0(int value) {
        values[34] = value;
        return this;
    }

    public int g0() {
        return values[35];
    }

    public BatteryResponse V0(int value) {
        values[35] = value;
        return this;
    }

    public int h0() {
        return values[36];
    }

    public BatteryResponse W0(int value) {
        values[36] = value;
        return this;
    }

    public int l0() {
        return values[37];
    }

    public BatteryResponse Y0(int value) {
        values[37] = value;
        return this;
    }

    public int e0() {
        return values[38];
    }

    public BatteryResponse U0(int value) {
        values[38] = value;
        return this;
    }

    /**
     * Reads slot 39, which C0 writes; C0 is a different method from the battery getter C().
     */
    public int T() {
        return values[39];
    }

    public BatteryResponse C0(int value) {
        values[39] = value;
        return this;
    }

    public int Q() {
        return values[40];
    }

    public BatteryResponse r0(int value) {
        values[40] = value;
        return this;
    }

    public int r() {
        return values[41];
    }

    public BatteryResponse A0(int value) {
        values[41] = value;
        return this;
    }

    /**
     * Reads slot 42, the last index the 43-slot table allows.
     */
    public int N() {
        return values[42];
    }

    /**
     * Writes slot 42 and returns this, like the other setters.
     */
    public BatteryResponse o0(int value) {
        values[42] = value;
        return this;
    }
}
