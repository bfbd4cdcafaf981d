package connection;

/** One link to a device, as app.bluetooth's session and GATT interfaces hand it out; no members are used yet. */
public interface Connection {
}
