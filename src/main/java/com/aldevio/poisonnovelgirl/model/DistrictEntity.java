/*
 * Leaf of the province, city and district tree, known only by its name.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 区县
 */
public class DistrictEntity implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
