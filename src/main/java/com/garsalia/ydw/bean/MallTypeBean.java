/*
 * Wraps one row of a mixed mall list. Each static builder fixes a view type number and fills one
 * payload field, leaving the others null. The mapping is 1 banner list, 2 filter list, 3 title, 4
 * commodity, 5 small banner list, 6 BbtBean and 7 SnBean. Calling a getter that does not match the
 * row's type returns null.
 */
package com.garsalia.ydw.bean;

import java.util.List;

public class MallTypeBean {
	/**
	 * The -1 initializer is overwritten by the only constructor, so -1 appears only if a caller
	 * passes it explicitly.
	 */
	private int ViewType = -1;
	private List<BannerBean> bannerList;
	private List<FiliterBean> filiterList;
	private TitleBean titleBean;
	private Commodity commodity;
	private List<BannerBean> smallBannerList;
	private BbtBean bbtBean;
	private SnBean snBean;

	public MallTypeBean(int viewType) {
		ViewType = viewType;
	}

	public static MallTypeBean builderBBTItem(BbtBean bbtBean) {
		MallTypeBean mallTypeBean = new MallTypeBean(6);
		mallTypeBean.setBbtBean(bbtBean);
		return mallTypeBean;
	}

	public static MallTypeBean builderBeannerListItem(
			List<BannerBean> bannerList) {
		MallTypeBean mallTypeBean = new MallTypeBean(1);
		mallTypeBean.setBannerList(bannerList);
		return mallTypeBean;
	}

	public static MallTypeBean builderFiliterItem(List<FiliterBean> filiterList) {
		MallTypeBean mallTypeBean = new MallTypeBean(2);
		mallTypeBean.setFiliterList(filiterList);
		return mallTypeBean;
	}

	public static MallTypeBean builderHotGoodsItem(Commodity commodity) {
		MallTypeBean mallTypeBean = new MallTypeBean(4);
		mallTypeBean.setCommodity(commodity);
		return mallTypeBean;
	}

	/**
	 * Type 5 stores its list in smallBannerList, not bannerList, so getBannerList returns null for
	 * these rows even though both fields hold BannerBean lists.
	 */
	public static MallTypeBean builderSmallBannerItem(
			List<BannerBean> bannerList) {
		MallTypeBean mallTypeBean = new MallTypeBean(5);
		mallTypeBean.setSmallBannerList(bannerList);
		return mallTypeBean;
	}

	public static MallTypeBean builderSnItem(SnBean snBean) {
		MallTypeBean mallTypeBean = new MallTypeBean(7);
		mallTypeBean.setSnBean(snBean);
		return mallTypeBean;
	}

	public static MallTypeBean builderTitleItem(TitleBean titleBean) {
		MallTypeBean mallTypeBean = new MallTypeBean(3);
		mallTypeBean.setTitleBean(titleBean);
		return mallTypeBean;
	}

	public List<BannerBean> getBannerList() {
		return bannerList;
	}

	public BbtBean getBbtBean() {
		return bbtBean;
	}

	public Commodity getCommodity() {
		return commodity;
	}

	public List<FiliterBean> getFiliterList() {
		return filiterList;
	}

	public List<BannerBean> getSmallBannerList() {
		return smallBannerList;
	}

	public SnBean getSnBean() {
		return snBean;
	}

	public TitleBean getTitleBean() {
		return titleBean;
	}

	public int getViewType() {
		return ViewType;
	}

	public void setBannerList(List<BannerBean> bannerList) {
		this.bannerList = bannerList;
	}

	public void setBbtBean(BbtBean bbtBean) {
		this.bbtBean = bbtBean;
	}

	public void setCommodity(Commodity commodity) {
		this.commodity = commodity;
	}

	public void setFiliterList(List<FiliterBean> filiterList) {
		this.filiterList = filiterList;
	}

	public void setSmallBannerList(List<BannerBean> smallBannerList) {
		this.smallBannerList = smallBannerList;
	}

	public void setSnBean(SnBean snBean) {
		this.snBean = snBean;
	}

	public void setTitleBean(TitleBean titleBean) {
		this.titleBean = titleBean;
	}

	/**
	 * Changes only the number, not the payload set by the builder. Switching a row to another type
	 * leaves that type's getter null.
	 */
	public void setViewType(int viewType) {
		ViewType = viewType;
	}
}
