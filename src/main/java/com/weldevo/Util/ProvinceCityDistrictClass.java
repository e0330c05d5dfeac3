/*
 * Keeps three number wheels in step over a fixed table. Changing the province refills the cities,
 * and changing the city refills the districts; each refill starts at the first entry. The getters
 * read the label under each wheel.
 */
package com.weldevo.Util;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;

import com.weldevo.specialprint.R;

/**
 * The province, city and district wheels of the area dialog (layout location_wheel): picking a
 * province offers its cities, a city its districts.
 */
public class ProvinceCityDistrictClass {
    /**
     * One entry per province: its first array holds only the province name, and each later array
     * holds a city name followed by that city's districts.
     */
    private static final String[][][] AREAS = {
            {{"北京市"}, {"北京市", "东城区", "西城区", "朝阳区", "海淀区"}},
            {{"上海市"}, {"上海市", "黄浦区", "徐汇区", "浦东新区"}},
            {{"广东省"}, {"广州市", "天河区", "越秀区"}, {"深圳市", "福田区", "南山区"}},
    };
    private NumberPicker province, city, district;

    public ProvinceCityDistrictClass(Context context, Dialog dialog) {
        province = (NumberPicker) dialog.findViewById(R.id.id_province);
        city = (NumberPicker) dialog.findViewById(R.id.id_city);
        district = (NumberPicker) dialog.findViewById(R.id.id_district);
        String[] names = new String[AREAS.length];
        for (int i = 0; i < AREAS.length; i++) names[i] = AREAS[i][0][0];
        set(province, names);
        province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities();
            }
        });
        city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDistricts();
            }
        });
        // Fills the city and district wheels for the first province before the dialog is shown.
        updateCities();
    }

    /**
     * The labels are cleared before the range is set, so the picker never pairs its old labels
     * with a new range of another length.
     */
    private static void set(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }

    private void updateCities() {
        String[][] cities = AREAS[province.getValue()];
        // Index 0 is the province name, so city i on the wheel is AREAS[p][i + 1].
        String[] names = new String[cities.length - 1];
        for (int i = 1; i < cities.length; i++) names[i - 1] = cities[i][0];
        set(city, names);
        updateDistricts();
    }

    private void updateDistricts() {
        // Province 2 with city 1 reads the 深圳市 array, giving districts 福田区 and 南山区.
        String[] city = AREAS[province.getValue()][this.city.getValue() + 1];
        String[] names = new String[city.length - 1];
        System.arraycopy(city, 1, names, 0, names.length);
        set(district, names);
    }

    public String getProviceName() {
        return province.getDisplayedValues()[province.getValue()];
    }

    public String getCityName() {
        return city.getDisplayedValues()[city.getValue()];
    }

    public String getDistrictName() {
        return district.getDisplayedValues()[district.getValue()];
    }
}
