/*
 * Adds no fields to CommonResponse and only calls the parent's no-argument constructor.
 */
package app.protocol.response;

import app.protocol.packet.CommonResponse;

public class EmptyResponse extends CommonResponse {
    public EmptyResponse() {
        super();
    }
}
