/*
 * Generic add and remove registration for listeners of type T, with teardown and a
 * ConnectionCallback setter.
 */
package app.bluetooth.api;

import connection.ConnectionCallback;

public interface Listenable<T> {
	void addListener(T listener);

	void removeListener(T listener);

	void destroy();

	void setCallback(ConnectionCallback callback);
}
