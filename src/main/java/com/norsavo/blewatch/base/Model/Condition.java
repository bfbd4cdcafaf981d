/*
 * Read-only holder for a weather condition: current temperature, low and high, description text, a
 * numeric code and an icon URL. It has no setters and no constructor arguments, so its fields
 * start at 0 or null and are only read here. toString prints all six fields.
 */
package com.norsavo.blewatch.base.Model;

public class Condition {

    private float temperature;
    private float low;
    private float high;
    private String text;
    private int code;
    private String iconUrl;

    public int getCode() {
        return code;
    }

    public float getHigh() {
        return high;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public float getLow() {
        return low;
    }

    public float getTemperature() {
        return temperature;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "Condition{" +
                "temperature=" + temperature +
                ", low=" + low +
                ", high=" + high +
                ", text='" + text + '\'' +
                ", code=" + code +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
