package model;

/**
 * The country of the phone's location, when one is known.
 */
public class LocatedCity extends City {
    public String province;

    public LocatedCity(String name, String province, String code) {
        super(name, name, code);
        this.province = province;
    }

    public String getProvince() {
        return province;
    }
}
