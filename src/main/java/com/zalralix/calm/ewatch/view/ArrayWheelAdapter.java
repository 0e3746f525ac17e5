package com.zalralix.calm.ewatch.view;

/**
 * Items of a {@link WheelView}, kept as the array the screen built (String[] or Integer[]).
 */
public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/** Text of the item at index, as the wheel draws it. */
	public String getItem(int index) {
		return String.valueOf(items[index]);
	}
}
