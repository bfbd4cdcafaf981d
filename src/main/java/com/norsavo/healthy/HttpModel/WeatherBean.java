/*
 * Models a weather response: a BaseResponse subclass carrying a Data object that holds a Location
 * and a list of Condition forecasts. All fields are private and exposed only through getters, so
 * nothing here assigns them; they are filled by whatever builds the object. Each toString calls
 * into the nested objects' toString, giving one readable line for the whole tree.
 */
package com.norsavo.healthy.HttpModel;

import java.util.ArrayList;

import network.BaseResponse;

public class WeatherBean extends BaseResponse {

    private Data data;

    public Data getData(){
        return data;
    }

    @Override
    public String toString() {
        return "WeatherBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Data, Location and Condition are non-static inner classes, so creating one directly requires
     * an enclosing WeatherBean instance.
     */
    public class Data{
        private Location location;
        private ArrayList<Condition> forecasts;

        /**
         * Returns the stored list itself, so changes a caller makes to it also change this object.
         */
        public ArrayList<Condition> getForecasts() {
            return forecasts;
        }

        public Location getLocation() {
            return location;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "location=" + location +
                    ", forecasts=" + forecasts +
                    '}';
        }
    }

    /**
     * City and country are plain strings; elevation is a float with no unit stated in this code.
     */
    public class Location{
        private String country;
        private String city;
        private float elevation;

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public float getElevation() {
            return elevation;
        }

        @Override
        public String toString() {
            return "Location{" +
                    "country='" + country + '\'' +
                    ", city='" + city + '\'' +
                    ", elevation=" + elevation +
                    '}';
        }
    }

    /**
     * One forecast entry: the current temperature with its low and high as floats, a text
     * description, an integer condition code and an icon URL string.
     */
    public class Condition{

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
}
