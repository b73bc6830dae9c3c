/*
 * Root of the province, city and district tree; the province list stays null unless filled.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.List;

/**
 * assets/province_data.json的根：省、市、区三级
 */
public class ProAndCityFromJsonEntity {
    private List<ProvinceEntity> province;

    public List<ProvinceEntity> getProvince() {
        return province;
    }
}
