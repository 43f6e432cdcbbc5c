package com.garsalia.ydw.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One card type of cardObjMap: count cards of it pay one order; unitCount cards make one unit.
 * position is the row of its title in the exchange list.
 */
public class ExchangeType implements Serializable {
    private int id;
    private int count;
    private int unitCount;
    private int position;

    public static ExchangeType Json2Bean(JSONObject json) {
        ExchangeType type = new ExchangeType();
        type.id = json.optInt("id");
        type.count = json.optInt("count");
        type.unitCount = json.optInt("unitCount", 1);
        return type;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public int getUnitCount() {
        return unitCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
