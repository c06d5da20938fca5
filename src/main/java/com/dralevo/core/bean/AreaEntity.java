/*
 * Plain holder pairing an area's display name with its string id.
 */
package com.dralevo.core.bean;

public class AreaEntity {
    public String name;
    public String id;

    public AreaEntity(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
