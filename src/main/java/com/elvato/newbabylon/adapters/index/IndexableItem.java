/*
 * Declares one method through which an item supplies its String for indexing.
 */
package com.elvato.newbabylon.adapters.index;

public interface IndexableItem {
    public String getNameForIndex();
}
