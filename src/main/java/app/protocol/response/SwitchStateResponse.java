/*
 * Holds three independent boolean flags with chaining setters, so a parser can write new
 * SwitchStateResponse().setFlagOne(a).setFlagTwo(b) and so on. The getters read the flags back,
 * and nothing links one flag to another.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class SwitchStateResponse  extends CommonResponse {
    public boolean flagOne;
    public boolean flagTwo;
    public boolean flagThree;

    public boolean getFlagThree() {
        return flagThree;
    }

    public boolean getFlagOne() {
        return flagOne;
    }

    public boolean getFlagTwo() {
        return flagTwo;
    }

    public SwitchStateResponse setFlagThree(boolean flagThree) {
        this.flagThree = flagThree;
        return this;
    }

    public SwitchStateResponse setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
        return this;
    }

    public SwitchStateResponse setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
        return this;
    }

    public SwitchStateResponse() {
        super();
        // Java already sets boolean fields to false, so these assignments only make the starting
        // state explicit.
        this.flagOne = false;
        this.flagTwo = false;
        this.flagThree = false;
    }
}
