package model;

import android.text.TextUtils;

import java.util.Locale;

/**
 * One entry of the country picker: its name, the name's pinyin (or the name itself) for sorting
 * and the index letter, and its calling code ("00" followed by the country code).
 */
public class City implements Comparable<City> {
    public String name;
    public String pinyin;
    public String code;

    public City(String name, String pinyin, String code) {
        this.name = name;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return code;
    }

    /**
     * The first letter of the pinyin upper-cased, or "#" when it is no letter.
     */
    public String getSection() {
        if (TextUtils.isEmpty(pinyin)) return "#";
        char c = pinyin.charAt(0);
        return Character.isLetter(c) && c < 128 ? String.valueOf(c).toUpperCase(Locale.ENGLISH) : "#";
    }

    @Override
    public int compareTo(City another) {
        String a = getSection(), b = another.getSection();
        // "#" sorts after the letters.
        if (!a.equals(b)) {
            if ("#".equals(a)) return 1;
            if ("#".equals(b)) return -1;
            return a.compareTo(b);
        }
        return pinyin.compareToIgnoreCase(another.pinyin);
    }
}
