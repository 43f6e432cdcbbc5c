/*
 * Holds the mall title row and its list of SayBeans; getSayStringArray turns that list into the
 * label strings for the rotating lines.
 */
package com.garsalia.ydw.bean;

import java.util.ArrayList;

/**
 * The mall title row: icon, colour, title and the rotating lines (SayBeans).
 */
public class TitleBean {
    private int id;
    private String color;
    private String title;
    private String imgUrl;
    private ArrayList<SayBean> columnList;

    public void setId(int id) {
        this.id = id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public ArrayList<SayBean> getColumnList() {
        return columnList;
    }

    public void setColumnList(ArrayList<SayBean> columnList) {
        this.columnList = columnList;
    }

    /**
     * The label names of the lines, or null when there are none.
     */
    public String[] getSayStringArray() {
        // Returns null, not an empty array, so callers must check for null before they read the
        // length.
        if (columnList == null || columnList.isEmpty()) {
            return null;
        }
        // One slot for each SayBean, in list order; e.g. three SayBeans give a three-element array
        // of their label names, and a null label name stays null in its slot.
        String[] strings = new String[columnList.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = columnList.get(i).getLabelName();
        }
        return strings;
    }
}
