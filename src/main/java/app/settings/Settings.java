package app.settings;

/** Watch settings; Option is one setting WatchClient.applySetting sends. */
public class Settings {

    /** One watch setting; no fields are read yet. */
    public static class Option {
    }
}
