/*
 * Holds the icon resource id, the title text and a NORMAL or ACCOUNT row type for one list row,
 * with three constructors for common combinations and plain accessors.
 */
package com.garsalia.ydw.bean;

public class RowItemBean{

    // 图标
    private int resId;
    // 标题
    private CharSequence title;

    /**
     * The two-argument constructor picks NORMAL, so ACCOUNT has to be passed explicitly.
     */
    public enum RowItemType{
    	// 普通类型
    	NORMAL,
    	// 账户类型
    	ACCOUNT,
    }
    
    // 类型
    private RowItemType type;
    
    public RowItemBean(int resId, CharSequence title) {
        this.resId = resId;
        this.title = title;
        this.type = RowItemType.NORMAL;
    }
    
    public RowItemBean(int resId, CharSequence title, RowItemType type) {
        this.resId = resId;
        this.title = title;
        this.type = type;
    }
    
    /**
     * Leaves resId at 0 and type null, so code that calls getType on rows made this way must
     * handle null.
     */
    public RowItemBean(CharSequence title) {
        this.title = title;
    }

    /**
     * 获取图标
     */
    public int getResId() {
        return resId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public RowItemType getType() {
    	return type;
    }
    
    /**
     * 设置图标
     * @param resId
     */
    public void setResId(int resId) {
        this.resId = resId;
    }
    /**
     * 设置标题
     * @param title
     */
    public void setTitle(CharSequence title) {
        this.title = title;
    }
    
    /**
     * 设置类型
     * @param type
     */
    public void setType(RowItemType type) {
        this.type = type;
    }
    
}
