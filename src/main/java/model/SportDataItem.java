package model;

/**
 * One value of a workout's summary grid and its unit.
 */
public class SportDataItem {
    public String dataText;
    public String unitText;

    public SportDataItem(String dataText, String unitText) {
        this.dataText = dataText;
        this.unitText = unitText;
    }

    public String getDataText() {
        return dataText;
    }

    public String getUnitText() {
        return unitText;
    }
}
