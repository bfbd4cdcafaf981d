package command;

/**
 * The operation and the result of a watch settings command, as SettingEventCallback names them.
 */
public final class SettingCommand {
    private SettingCommand() {
    }

    public static final class SettingOperation {
    }

    public static final class SettingResult {
    }
}
