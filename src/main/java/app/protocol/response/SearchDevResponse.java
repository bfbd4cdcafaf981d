/*
 * Wraps an integer result that the constructor assigns through the chaining setResult, so a later
 * setResult can still replace it. toString appends the parent's description after its own field.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class SearchDevResponse extends CommonResponse{

    public int result;

    public int getResult() {
        return result;
    }

    public SearchDevResponse setResult(int result) {
        this.result = result;
        return this;
    }

    public SearchDevResponse(int result) {
        super();
        setResult(result);
    }

    @Override
    public String toString() {
        return "SearchDevResponse{" +
                "result=" + result +
                "} " + super.toString();
    }
}
