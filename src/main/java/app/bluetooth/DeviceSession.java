/*
 * Session contract: takes an OtaConfigBuilder request and a ProgressListener, starts, releases,
 * and exposes a Connection.
 */
package app.bluetooth;

import config.OtaConfigBuilder;
import connection.Connection;

public interface DeviceSession {

    void setRequest(OtaConfigBuilder request);


    void setCallback(ProgressListener callback);


    void start();


    void release();

    /**
     * Get connection
     */
    Connection getConnection();
}
