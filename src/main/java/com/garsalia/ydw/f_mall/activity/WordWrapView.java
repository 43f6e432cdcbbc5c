/*
 * Lays children out left to right and starts a new row when the next child would pass the right
 * padding edge. onMeasure counts rows to size the height, and onLayout repeats the same wrapping
 * to place each child. Row and column gaps come from styled attributes and default to 20 px.
 */
package com.garsalia.ydw.f_mall.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.garsalia.activity.R;

/**
 * 分线-自动换行布局
 *
 */
public class WordWrapView extends ViewGroup {

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int childCount = this.getChildCount(); // 子view的数目
    int width = (r - l) - this.getPaddingRight(); // 一行内可用的右边界
    int lineNum = 1; // 开始第一行，而不是第0行
    int measureHeight; // 子view的高度
    int measureWidth; // 子view的宽度
    int left = this.getPaddingLeft(); // 起始的left padding
    int bottom;
    int right;
    int top;
    for (int i = 0; i < childCount; i++) {
      View subView = this.getChildAt(i);
      measureWidth = subView.getMeasuredWidth();
      measureHeight = subView.getMeasuredHeight();
      right = left + measureWidth;

      // A lone child never wraps, even if it is wider than the row.
      if (right > width && childCount > 1) { // 当前宽度超出一行,需换行
        lineNum++; // 开始下一行
        left = this.getPaddingLeft(); // left回到左内边距
      }

      right = left + measureWidth; // 新的right
      // Example: on row 2 with a child height of 40, a vertical gap of 20 and a top padding of 10,
      // bottom is 80 + 20 + 10 = 110 and top is 70.
      bottom =
          ((lineNum) * measureHeight) + ((lineNum - 1) * (int) spacingVertical)
              + this.getPaddingTop();
      top = bottom
          - measureHeight;
      subView
          .layout(right - measureWidth, top, right,
              bottom);

      // The gap is added after every child, so the next child on the row starts past it.
      left = (int) (left + measureWidth + spacingHorizontal);
    }
  }

  /**
   * onMeasure不确定子VIEW个数 布局wrap_content时的方法
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
    int width =
        sizeWidth - this.getPaddingLeft() - this
            .getPaddingRight();
    int count = this.getChildCount();
    int right = 0;
    int bottom = 0;
    int line = 1;
    for (int i = 0; i < count; i++) {
      View subView = this.getChildAt(i);
      // Measuring with 0 specs means unspecified, so each child takes its natural size regardless
      // of this view's width.
      subView.measure(0, 0);
      int measureWidth = subView.getMeasuredWidth();
      int measureHeight = subView.getMeasuredHeight();
      // 累积行宽，右边界
      int temWidth = right + measureWidth;
      // right already includes the trailing gap from the previous child, so a child wraps when gap
      // plus width passes the inner width.
      if (temWidth > width && count > 1) {
        line++;
        right = measureWidth; // 换行后，新行从当前子view开始
      } else {
        right = temWidth;
      }
      right = (int) (right + spacingHorizontal);
      // Height is computed from the last child's height and the row count; with no children it
      // stays 0.
      bottom =
          measureHeight
              * line
              + ((line - 1) * (int) spacingVertical)
              + this
                  .getPaddingTop()
              + this
                  .getPaddingBottom(); // 累加不同行的高度
    }

    // 宽度取给定大小，高度为累加的行高
    setMeasuredDimension(sizeWidth, bottom);
  }


  /**
   * 关联属性，自动换行布局水平方向间距
   */
  private float spacingHorizontal = 20;

  /**
   * 关联属性，自动换行布局垂直方向间距
   */
  private float spacingVertical = 20;

  public WordWrapView(Context context) {
    this(context, null);
  }

  public WordWrapView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // 取出属性后回收TypedArray
    TypedArray aType =
        context.obtainStyledAttributes(attrs, R.styleable.WordWrapView);
    // 下标0为水平间距，下标1为垂直间距
    spacingHorizontal =
        aType.getDimension(0,
            spacingHorizontal);
    spacingVertical =
        aType.getDimension(1,
            spacingVertical);
    aType.recycle();
  }
}
