/*
 * Holds an immutable name and description pair, built by ItemListReader from an item's attributes;
 * either value is null when that attribute is missing.
 */
package com.obdavan.maxsecurityr.security.septmax2019.blacklist;

/**
 * A named entry of a list file, such as a known vulnerability
 */
public class BlacklistEntry {

    private final String name;
    private final String description;

    public BlacklistEntry(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
