package com.fennolor.sdk.core.param;

/**
 * One channel setting read from the settings file.
 */
public class Param {
    private final String name;
    private final String value;

    /**
     * @param name  the setting's name
     * @param value its value as text
     * @param flag  given by the config readers; nothing in this framework reads it
     */
    public Param(String name, String value, boolean flag) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getStringValue() {
        return value;
    }
}
