package com.elvato.newbabylon.adapters;

/**
 * A simple interface to get the title of a section for an object of
 * type T.
 */
public interface Sectionizer<T> {
	/**
	 * Items returning equal titles belong under one section heading.
	 */
	abstract String getSectionTitleForItem(T item);
}
