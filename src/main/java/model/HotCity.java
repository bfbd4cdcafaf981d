package model;

/**
 * A country offered at the top of the picker.
 */
public class HotCity extends City {
    public HotCity(String name, String province, String code) {
        super(name, province, code);
    }
}
