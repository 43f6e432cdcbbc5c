/*
 * Holds a list of product beans; the list is null until setProductBeanList assigns one.
 */
package com.garsalia.ydw.bean;

import java.util.List;

public class SnPagerBean {
	private List<SnProductBean> productBeanList;

	public List<SnProductBean> getProductBeanList() {
		return productBeanList;
	}

	public void setProductBeanList(List<SnProductBean> productBeanList) {
		this.productBeanList = productBeanList;
	}

}
