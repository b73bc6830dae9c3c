/*
 * Middle node of the region tree: a name and its cities, each a CityEntity, both read-only.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.List;

/**
 * 省份及其城市
 */
public class ProvinceEntity implements Serializable {
    private String name;
    private List<CityEntity> city;

    public String getName() {
        return name;
    }

    public List<CityEntity> getCity() {
        return city;
    }
}
