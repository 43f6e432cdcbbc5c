package com.garsalia.ydw.f_mall.activity;

/**
 * 空标记类
 */
public final class EmptyMarker {

}
