/*
 * Stand-in for CountryPicker's CountryPickerListener (com.mukesh:countrypicker), which is not
 * served: told which country the user picked.
 */
package com.mukesh.countrypicker;

public interface CountryPickerListener {

    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
