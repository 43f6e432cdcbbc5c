/*
 * Name and image address of one code picture, read from JSON by JSON2Bean and passed between
 * Android components as a Parcelable.
 */
package com.garsalia.ydw.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A ticket code picture of listSeat: its name and image address.
 */
public class QRBean implements Parcelable {
    private String name;
    private String url;

    public QRBean() {
    }

    /**
     * Reads name and then url, the order in which writeToParcel writes them; both orders must
     * change together.
     */
    protected QRBean(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    public static QRBean JSON2Bean(JSONObject json) {
        QRBean bean = new QRBean();
        // optString does not throw on a missing key, so JSON2Bean returns a bean for any JSON
        // object.
        bean.name = json.optString("name");
        bean.url = json.optString("url");
        return bean;
    }

    public static final Creator<QRBean> CREATOR = new Creator<QRBean>() {
        @Override
        public QRBean createFromParcel(Parcel in) {
            return new QRBean(in);
        }

        @Override
        public QRBean[] newArray(int size) {
            return new QRBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
