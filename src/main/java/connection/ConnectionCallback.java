package connection;

/** Callback type the app.bluetooth.api interfaces are configured with; no events are defined on it yet. */
public interface ConnectionCallback {
}
