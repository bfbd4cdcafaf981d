package ecgreport;

import java.util.ArrayList;

import app.health.model.TimedEntry;

public interface EcgView {
    /**
     * headers are the month rows; list holds the headers followed by the records of their month.
     */
    void showRecords(ArrayList<TimedEntry> headers, ArrayList<TimedEntry> list);
}
