/*
 * Describes one node of the province, city and area tree by id, parent id and name; the tree
 * exists only in the parent_id links, as no child list is kept here.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A region of the province/city/area lists; children point at their parent by parent_id.
 */
public class Region implements Serializable {

    private String region_id;
    /**
     * A city belongs to a province when its parent_id equals that province's region_id, compared
     * as strings with equals.
     */
    private String parent_id;
    private String region_name;

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }
}
