package app.protocol;

/** Parameters of a voice recording on the watch, as RecordState keeps them; no fields are read yet. */
public class RecordParam {
}
