/*
 * Serializable record of four strings: key, value, label and type. Value, label and type can be
 * changed after construction, but the key cannot.
 */
package com.Mobile.model;

import java.io.Serializable;

public class Setting implements Serializable {

    private String key;
    private String value;
    private String label;
    private String type;

    public Setting(String key, String value, String label, String type) {
        this.key = key;
        this.value = value;
        this.label = label;
        this.type = type;
    }

    /**
     * Returns the key field, which is the constructor's first argument.
     */
    public String getUserId() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
