package app.convert;

/** Progress of converting a picture into the watch's bitmap format. */
public interface ConvertListener {
    void onConvertStart(String path);

    void onConvertFinish(boolean result, String output);
}
