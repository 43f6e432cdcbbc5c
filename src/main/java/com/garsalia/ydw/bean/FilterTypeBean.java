/*
 * Represents one row of a category detail list. The three static builders fix the view type: 1
 * carries a SubFilterBean, 2 carries a Commodity and 3 carries neither.
 */
package com.garsalia.ydw.bean;

/**
 * 分类详情对象
 */
public class FilterTypeBean {
	
	private Commodity commodity;
	private SubFilterBean filterBean;
	/**
	 * The -1 initializer is always overwritten, because the only constructor assigns the value it
	 * is given.
	 */
	private int ViewType = -1;
	
	public FilterTypeBean(int ViewType) {
		this.ViewType = ViewType;
	}
	
	// 分类项
	public static FilterTypeBean builderTypeItem(SubFilterBean filterBean){
		FilterTypeBean bean = new FilterTypeBean(1);
		bean.setFilterBean(filterBean);
		return bean;
	}
	
	// 商品项
	public static FilterTypeBean builderItem(Commodity commodity){
		FilterTypeBean bean = new FilterTypeBean(2);
		bean.setCommodity(commodity);
		return bean;
	}
	
	// 分割线
	public static FilterTypeBean builderPlace(){
		FilterTypeBean bean = new FilterTypeBean(3);
		return bean;
	}

	public Commodity getCommodity() {
		return commodity;
	}

	public SubFilterBean getFilterBean() {
		return filterBean;
	}

	public int getViewType() {
		return ViewType;
	}

	public void setCommodity(Commodity commodity) {
		this.commodity = commodity;
	}

	public void setFilterBean(SubFilterBean filterBean) {
		this.filterBean = filterBean;
	}

	public void setViewType(int viewType) {
		ViewType = viewType;
	}
}
