package com.quabelor.core.comp.recycler.adapter;

/** cell view types + EMPTY (placeholder in case if list is empty) */
public enum BaseRecyclerItemViewType {
	/**
	 * These ints serve as view types, so they must stay distinct.
	 */
	SELECTABLE(0), HEADER(1), FOOTER(2), EMPTY(3);

	private int value;

	BaseRecyclerItemViewType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
