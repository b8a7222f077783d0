/*
 * Lets callers pass the project's own Sectionizer to the adapter-kit section adapter, which
 * inserts header rows into the wrapped list adapter.
 */
package com.elvato.newbabylon.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * adapter-kit's section adapter, taking the project's Sectionizer.
 */
public class SimpleSectionAdapter<T> extends com.mobsandgeeks.adapters.SimpleSectionAdapter<T> {

    public SimpleSectionAdapter(Context context, BaseAdapter listAdapter, int sectionHeaderLayoutId,
                                int sectionTitleTextViewId, final Sectionizer<T> sectionizer) {
        // The given sectionizer is wrapped in the library's interface, and each title request is
        // forwarded unchanged. Section titles are therefore exactly what the given sectionizer
        // returns.
        super(context, listAdapter, sectionHeaderLayoutId, sectionTitleTextViewId,
                new com.mobsandgeeks.adapters.Sectionizer<T>() {
                    @Override
                    public String getSectionTitleForItem(T item) {
                        return sectionizer.getSectionTitleForItem(item);
                    }
                });
    }
}
