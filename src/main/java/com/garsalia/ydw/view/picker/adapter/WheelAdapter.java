/*
 * Generic source for a wheel: item count, item at position, and position of item.
 */
package com.garsalia.ydw.view.picker.adapter;

public interface WheelAdapter<T> {
	int getItemsCount();   

	T getItem(int x);       

	int indexOf(T item);
}
