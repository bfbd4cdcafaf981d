/*
 * Builds the country list once per helper and filters it: getAllCities fills allCities lazily and
 * hands out copies, and searchCity matches a keyword against such a copy and sorts the hits.
 */
package data;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.prefs.PinyinUtil;
import model.City;

/**
 * The countries for the picker: every region the phone's locale data names, in the display
 * language, with its calling code from libphonenumber as "00" + code.
 */
public class CityDataHelper {
    private static CityDataHelper instance;
    public List<City> allCities;

    /**
     * reload replaces the shared helper, so the next getAllCities builds the list anew.
     */
    public static synchronized CityDataHelper getInstance(Context context, boolean reload) {
        if (instance == null || reload) {
            instance = new CityDataHelper();
        }
        return instance;
    }

    public List<City> getAllCities() {
        if (allCities == null) {
            allCities = new ArrayList<>();
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            for (String region : phoneUtil.getSupportedRegions()) {
                int code = phoneUtil.getCountryCodeForRegion(region);
                String name = new Locale("", region).getDisplayCountry();
                // Regions with no calling code or no display name are left out; region DE with
                // code 49, for example, gets the code "0049".
                if (code == 0 || name.isEmpty()) continue;
                allCities.add(new City(name, PinyinUtil.toPinyin(name), "00" + code));
            }
        }
        // A copy, so callers may change the returned list without touching the cached one.
        return new ArrayList<>(allCities);
    }

    /**
     * Countries whose name, pinyin or calling code contains the keyword.
     */
    public List<City> searchCity(String keyword) {
        // Matching ignores case (root locale) and surrounding spaces; the code test works on the
        // "00" form, so "49" and "0049" both match.
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        List<City> result = new ArrayList<>();
        for (City city : getAllCities()) {
            if (city.getName().toLowerCase(Locale.ROOT).contains(key)
                    || city.getPinyin().toLowerCase(Locale.ROOT).contains(key)
                    || city.getCode().contains(key)) {
                result.add(city);
            }
        }
        // Hits are ordered by City's own ordering, not by the order of the regions.
        java.util.Collections.sort(result);
        return result;
    }
}
