/*
 * Stand-in for CountryPicker's Country (com.mukesh:countrypicker), which is not served: a country
 * with its ISO code and international dial code, looked up in a small built-in list.
 */
package com.mukesh.countrypicker;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Country {

    /**
     * Only these 39 countries exist in this stub. getCountryByISO gives null for any other code,
     * for example "FI", and the picker cannot offer it. The library ships a list that covers all
     * countries.
     */
    static final List<Country> COUNTRIES = Collections.unmodifiableList(Arrays.asList(
            new Country("IN", "India", "+91"),
            new Country("AF", "Afghanistan", "+93"),
            new Country("AU", "Australia", "+61"),
            new Country("BH", "Bahrain", "+973"),
            new Country("BD", "Bangladesh", "+880"),
            new Country("BT", "Bhutan", "+975"),
            new Country("BR", "Brazil", "+55"),
            new Country("CA", "Canada", "+1"),
            new Country("CN", "China", "+86"),
            new Country("EG", "Egypt", "+20"),
            new Country("FR", "France", "+33"),
            new Country("DE", "Germany", "+49"),
            new Country("ID", "Indonesia", "+62"),
            new Country("IT", "Italy", "+39"),
            new Country("JP", "Japan", "+81"),
            new Country("KE", "Kenya", "+254"),
            new Country("KW", "Kuwait", "+965"),
            new Country("MY", "Malaysia", "+60"),
            new Country("MV", "Maldives", "+960"),
            new Country("MM", "Myanmar", "+95"),
            new Country("NP", "Nepal", "+977"),
            new Country("NL", "Netherlands", "+31"),
            new Country("NZ", "New Zealand", "+64"),
            new Country("NG", "Nigeria", "+234"),
            new Country("OM", "Oman", "+968"),
            new Country("PK", "Pakistan", "+92"),
            new Country("PH", "Philippines", "+63"),
            new Country("QA", "Qatar", "+974"),
            new Country("RU", "Russia", "+7"),
            new Country("SA", "Saudi Arabia", "+966"),
            new Country("SG", "Singapore", "+65"),
            new Country("ZA", "South Africa", "+27"),
            new Country("KR", "South Korea", "+82"),
            new Country("ES", "Spain", "+34"),
            new Country("LK", "Sri Lanka", "+94"),
            new Country("TH", "Thailand", "+66"),
            new Country("AE", "United Arab Emirates", "+971"),
            new Country("GB", "United Kingdom", "+44"),
            new Country("US", "United States", "+1")));

    private final String code;
    private final String name;
    private final String dialCode;

    Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    /** The country with this ISO 3166 code (any case), or null when it is not in the list. */
    public static Country getCountryByISO(String countryIsoCode) {
        if (countryIsoCode == null) {
            return null;
        }
        for (Country country : COUNTRIES) {
            if (country.code.equalsIgnoreCase(countryIsoCode.trim())) {
                return country;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }
}
