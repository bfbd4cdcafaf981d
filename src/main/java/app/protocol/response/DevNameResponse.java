/*
 * Holds a single string value as a response, with a plain getter and setter.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class DevNameResponse extends CommonResponse {
    public String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
