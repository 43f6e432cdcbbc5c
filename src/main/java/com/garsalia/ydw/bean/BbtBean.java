/*
 * Holds a titled content block with button text and detail and more URLs. It also holds a product
 * list, which callers set separately.
 */
package com.garsalia.ydw.bean;

import java.util.List;

import org.json.JSONObject;

public class BbtBean {

    private String title;
    private String content;
    private String viewMore;
    private String btnTxt;
    private String detailUrl;
    private String moreUrl;

    /**
     * optString returns an empty string for a missing key, so only a null argument fails; its
     * NullPointerException is caught and null is returned. productList is not read from JSON and
     * stays null.
     */
    public static BbtBean Json2Bean(JSONObject data) {
        try {
            BbtBean bbtBean = new BbtBean();
            bbtBean.setTitle(data.optString("title"));
            bbtBean.setContent(data.optString("content"));
            bbtBean.setViewMore(data.optString("viewMore"));
            bbtBean.setBtnTxt(data.optString("btnTxt"));
            bbtBean.setDetailUrl(data.optString("detailUrl"));
            bbtBean.setMoreUrl(data.optString("moreUrl"));
            return bbtBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getContent() {
        return content;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    /**
     * Returns the stored list reference, which is null unless setProductList was called.
     */
    public List<BbtProductBean> getProductList() {
        return productList;
    }

    public String getTitle() {
        return title;
    }

    public String getViewMore() {
        return viewMore;
    }

    public void setBtnTxt(String btnTxt) {
        this.btnTxt = btnTxt;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public void setProductList(List<BbtProductBean> productList) {
        this.productList = productList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewMore(String viewMore) {
        this.viewMore = viewMore;
    }

    /**
     * Filled only through setProductList, so it is null by default.
     */
    private List<BbtProductBean> productList;

}
