/*
 * Abstract BaseAdapter base that gives subclasses three setTags overloads, each passing its
 * arguments straight to the matching TagsSettingUtils.setTags. It keeps a protected sizeSpan
 * field, null by default, that subclasses can set and read.
 */
package com.garsalia.ydw.f_movie.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.garsalia.ydw.utils.TagsSettingUtils;
import com.garsalia.ydw.view.TagWordWrapView;

public abstract class DataAdapter extends BaseAdapter {
	protected AbsoluteSizeSpan sizeSpan = null;

    public  void setTags(String tags, LinearLayout content, Context context) {
    	TagsSettingUtils.setTags(tags, content, context);
    }
    
	@SuppressLint("NewApi")
    protected  void setTags(String tagIds, String tags, TagWordWrapView content, Context context) {
    	TagsSettingUtils.setTags(tagIds, tags, content, context);
	}
	
	protected  void setTags(String[] names, int textRate, LinearLayout content, Context context) {
		TagsSettingUtils.setTags(names, textRate, content, context);
	}
}
