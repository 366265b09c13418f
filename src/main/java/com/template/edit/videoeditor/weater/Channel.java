/*
 * Holds one weather report as read from JSON. A channel carries feed details, units, location,
 * wind, atmosphere and astronomy, and an item whose condition holds the current reading. Every
 * value is kept as a string. getTemperatureInCelsius and getPressureInPa parse those strings and
 * convert them using the unit codes in units, so units must be filled in together with
 * item.condition or atmosphere.
 */
package com.template.edit.videoeditor.weater;

import com.google.gson.annotations.SerializedName;
import com.template.util.DontProguardClass;

@DontProguardClass
public class Channel {

    public Item item;
    public String description;
    public String language;
    public String lastBuildDate;
    public String link;
    public String title;

    public Units units;
    public Location location;
    public Wind wind;
    public Atmosphere atmosphere;
    public Astronomy astronomy;

    @DontProguardClass
    public class Item {

        public String title;
        public String lat;

        /**
         * "long" is a Java keyword and cannot be a field name, so the JSON key "long" is mapped
         * onto this field by the annotation.
         */
        @SerializedName("long")
        public String longitube;

        public String link;
        public String pubDate;

        public Condition condition;

        public Condition getCondition() {
            return condition;
        }
    }

    @DontProguardClass
    public class Condition {
        public String code;
        public String date;
        public String temp;
        public String text;

        public String getText() {
            return text;
        }

        public String getTemperature() {
            return temp;
        }
    }

    @DontProguardClass
    public class Astronomy {
        public String sunrise;
        public String sunset;
    }

    @DontProguardClass
    public class Atmosphere {
        public String humidity;
        public String pressure;
        public String rising;
        public String visibility;
    }

    @DontProguardClass
    public class Wind {
        public String chill;
        public String direction;
        public String speed;
    }

    @DontProguardClass
    public class Location {
        public String city;
        public String country;
        public String region;

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getRegion() {
            return region;
        }
    }

    /**
     * The unit codes that the conversion methods read. Only temperature "F" and pressure "in" or
     * "mb" change their results.
     */
    @DontProguardClass
    public class Units {

        public String distance;
        public String pressure;
        public String speed;
        public String temperature;
    }

    /**
     * The current observation is the item, whose condition holds the weather text and temperature.
     */
    public Item getCurrent_observation() {
        return item;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Needs item, item.condition and units to be non-null, and temp must be an integer string, or
     * parseInt throws NumberFormatException.
     */
    public int getTemperatureInCelsius() {

        int temp = Integer.parseInt(this.item.condition.temp);

        if ("F".equals(this.units.temperature)) {
            // Integer arithmetic truncates toward zero. 77 F gives 45*5/9 = 25, 33 F gives 5/9 =
            // 0, and 0 F gives -160/9 = -17. Any other unit code, null included, returns the
            // parsed value unchanged.
            temp = (temp - 32) * 5 / 9;
        }

        return temp;
    }

    public double getPressureInPa() {

        double pressPa = Double.parseDouble(this.atmosphere.pressure);

        // For example, "29.92" in gives about 101321 Pa and "1013" mb gives 101300 Pa. Any other
        // unit leaves the parsed number as it is.
        if ("in".equals(this.units.pressure)) {
            pressPa *= 3386.389;
        } else if ("mb".equals(this.units.pressure)) {
            pressPa *= 100;
        }

        return pressPa;

    }
}
