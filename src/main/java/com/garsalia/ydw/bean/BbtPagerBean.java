/*
 * Wraps a list of BbtProductBean, held by reference and null until set.
 */
package com.garsalia.ydw.bean;

import java.util.List;

public class BbtPagerBean {


    private List<BbtProductBean> productBeanList;

    public List<BbtProductBean> getProductBeanList() {
        return productBeanList;
    }

    public void setProductBeanList(List<BbtProductBean> productBeanList) {
        this.productBeanList = productBeanList;
    }
}
