package com.garsalia.ydw.bean;

/**
 * A pick-up day, hour or minute: the picker shows label, the order sends value.
 */
public class TakeTimeBean {
    private String label;
    private String value;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return label;
    }
}
