/*
 * Serializable node holding a name and a list of DistrictEntity children; both getters return the
 * stored references, or null when unset.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.List;

public class CityEntity implements Serializable {
    private String name;
    private List<DistrictEntity> district;

    public String getName() {
        return name;
    }

    public List<DistrictEntity> getDistrict() {
        return district;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDistrict(List<DistrictEntity> district) {
        this.district = district;
    }
}
