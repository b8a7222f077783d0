/*
 * Drops from a list every model whose isVisible returns false, changing the caller's list rather
 * than building a new one.
 */
package com.elvato.newbabylon.utils;

import com.elvato.newbabylon.models.BaseLocalizableModel;

import java.util.Iterator;
import java.util.List;

public class LocalizationUtils {

    /**
     * Removes, in place, the models that have nothing to show in the current language.
     */
    public static void filter(List<? extends BaseLocalizableModel> models) {
        // Removing through the iterator avoids ConcurrentModificationException, and the list
        // passed in must support removal.
        Iterator<? extends BaseLocalizableModel> iterator = models.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isVisible()) {
                iterator.remove();
            }
        }
    }
}
