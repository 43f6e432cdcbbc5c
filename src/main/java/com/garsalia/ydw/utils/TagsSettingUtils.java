/*
 * Fills layouts with small tag TextViews built from comma-separated strings or a JSON array of
 * labels. The string overload splits its input and hands the pieces to the array overload, which
 * reuses and hides existing children before adding new ones. The JSON overload rebuilds a
 * TagWordWrapView from scratch, adding sorted and color-coded labels first and plain gray self
 * tags after them.
 */
package com.garsalia.ydw.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.ydw.view.TagWordWrapView;
import com.garsalia.yxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagsSettingUtils {

	public static void setTags(String tag, LinearLayout llTags, Context context) {
		// Null or empty input makes the layout INVISIBLE, so it still takes its space. Any
		// children it already has are left as they are.
		if (!TextUtils.isEmpty(tag)) {
			llTags.setVisibility(View.VISIBLE);
			String[] tags;
			//判断是否含有","
			if (tag.contains(",")) {
				// String.split drops trailing empty pieces and keeps leading ones: "a,b," gives
				// two tags, ",a" gives "" and "a". A string without a comma becomes a single tag.
				tags = tag.split(",");
			}else {
				tags = new String[]{tag};
			}
			setTags(tags, tags.length, llTags, context);
		}else {
			llTags.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 *
	 * @param labelJson 某个人的标签和自定义标签JSONArray格式的字符串
	 * @param selfTags 你给对方设置的标签列表：格式如：1,2,3
	 */
	@SuppressLint("NewApi")
    public static void setTags(String labelJson,String selfTags,TagWordWrapView tagWordWrapView, Context context) {
    	// All children are removed first, so each call shows only what this call adds. All the
    	// TextViews share one LayoutParams instance.
    	tagWordWrapView.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		//此处是一个标签的JSONArray格式的字符串
		try {
			// Empty input or the literal string "null" skips the labels, and the self tags below
			// are still added.
			if(TextUtils.isEmpty(labelJson) || "null".equals(labelJson)){
                // 防止空字符串或null造成崩溃
            }else{
				// Malformed JSON throws here before any view is added. The catch then prints it
				// and carries on to the self tags.
				JSONArray tagArray = new JSONArray(labelJson);
				List<JSONObject> jsonObjects = new ArrayList<>();
				for (int i = 0, length = tagArray.length(); i < length; i++) {
					jsonObjects.add(tagArray.optJSONObject(i));
				}
				// Ascending by labelSort, and optInt treats a missing value as 0. Collections.sort
				// is stable, so labels with equal labelSort keep their array order.
				Collections.sort(jsonObjects, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject lhs, JSONObject rhs) {
						int lSort = lhs.optInt("labelSort");
						int rSort = rhs.optInt("labelSort");
						if (lSort > rSort) {
							return 1;
						} else if (lSort < rSort) {
							return -1;
						}else {
							return 0;
						}
					}
				});
				for (JSONObject jsonObject : jsonObjects) {
					String labelName = jsonObject.optString("labelName");
					// Entries with an empty or missing labelName are skipped.
					if (!TextUtils.isEmpty(labelName)) {
						TextView tv = new TextView(context);
						tv.setTextSize(10);
						int labelColor = jsonObject.optInt("labelColor");
						int color = context.getResources().getColor(R.color.color_4);
						int resId = 0;
						// Values 1 to 5 choose a matching text color and rounded background. Any
						// other value, including a missing one read as 0, keeps the color_4 text
						// with the gray background.
						switch (labelColor) {
							case 1://紫色
								color = Color.parseColor("#936cc9");
								resId = R.drawable.shape_corners_color_1;
								break;
							case 2://橙色
								color = Color.parseColor("#ee6535");
								resId = R.drawable.shape_corners_color_2;
								break;
							case 3://绿色
								color = Color.parseColor("#66bb66");
								resId = R.drawable.shape_corners_color_3;
								break;
							case 4:// 蓝色
								color = Color.parseColor("#4d9ad5");
								resId = R.drawable.shape_corners_color_4;
								break;
							case 5://粉色
								color = Color.parseColor("#e55591");
								resId = R.drawable.shape_corners_color_5;
								break;
							default:
								resId = R.drawable.shape_corners_color_gray;
								break;
						}
						tv.setTextColor(color);
						tv.setBackgroundResource(resId);
						tv.setLayoutParams(layoutParams);
						tv.setSingleLine(true);
						tv.setText(jsonObject.optString("labelName"));
						//添加到父类
						tagWordWrapView.addView(tv);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

    	// Self tags are added after the labels with a fixed gray style. When selfTags is empty,
    	// visibility is not changed.
    	if(!TextUtils.isEmpty(selfTags)){
			tagWordWrapView.setVisibility(View.VISIBLE);
    		String[] tagStrs;
        	if (selfTags.contains(",")) {
        		tagStrs = selfTags.split(",");
			}else {
				tagStrs = new String[]{selfTags};
			}

        	for (int i = 0; i < tagStrs.length; i++) {
				TextView tv = new TextView(context);
				tv.setTextSize(10);
				tv.setTextColor(context.getResources().getColor(R.color.color_4));
				tv.setLayoutParams(layoutParams);
				tv.setText(tagStrs[i]);
				tv.setBackgroundResource(R.drawable.shape_corners_color_gray);
				//添加到父类
				tagWordWrapView.addView(tv);
			}
    	}

	}

	public static void setTags(String[] tags, int size, LinearLayout linearLayout,Context context) {
		// Requires at least size entries in tags. For a non-empty array with size 0, an empty
		// layout gains nothing and every existing child is set to GONE.
		if (tags != null && tags.length != 0 && tags.length >= size) {

			// The child count decides whether views are created or reused. Reused children are
			// cast to TextView, so the layout must hold only TextViews.
			int type = linearLayout.getChildCount();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Right margin of 10 pixels, since setMargins takes pixels.
			layoutParams.setMargins(0, 0, 10, 0); // 布局
			if(type == 0){
                for (int i = 0; i < size; i++) {
                    TextView tv = new TextView(context);
                    tv.setTextSize(10);
                    tv.setTextColor(context.getResources().getColor(R.color.color_4));
                    tv.setLayoutParams(layoutParams);
                    tv.setText(tags[i]);
                    tv.setBackgroundResource(R.drawable.shape_corners_color_gray);
                    //设置在LinearLayout
                    linearLayout.addView(tv);
                }
            }else{
                // For example, with 5 children and size 3, children 0 to 2 get the tags and 3 to 4
                // become GONE. With 2 children and size 4, children 0 to 1 are updated and two new
                // views are appended.
                if(type > size){
                    for (int i = 0; i < type; i++) {
                        if(i<size){
                            ((TextView)linearLayout.getChildAt(i)).setText(tags[i]);
                            linearLayout.getChildAt(i).setVisibility(View.VISIBLE);
                        }else{
                            linearLayout.getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                }else{
                    for (int i = 0; i < size; i++) {
                        if(i < type){
                            ((TextView)linearLayout.getChildAt(i)).setText(tags[i]);
                            linearLayout.getChildAt(i).setVisibility(View.VISIBLE);
                        }else{
                            TextView tv = new TextView(context);
                            tv.setText(tags[i]);
                            tv.setTextSize(10);
                            tv.setTextColor(context.getResources().getColor(R.color.color_4));
                            tv.setLayoutParams(layoutParams);
                            tv.setBackgroundResource(R.drawable.shape_corners_color_gray);
                            //设置在LinearLayout
                            linearLayout.addView(tv);
                        }
                    }
                }
            }
		}
	}
}
