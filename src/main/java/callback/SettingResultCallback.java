package callback;

/**
 * Receives the result of a watch settings command.
 */
public interface SettingResultCallback<T> {
}
