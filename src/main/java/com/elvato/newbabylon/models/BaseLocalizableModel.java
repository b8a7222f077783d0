/*
 * Base for models whose text lives in per-language rows that the subclass supplies.
 * checkCurrentLocalization caches the row whose language equals Global.currentLanguage. Also
 * carries an optional foreign image and a comparator by title.
 */
package com.elvato.newbabylon.models;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.elvato.newbabylon.core.Global;
import com.elvato.newbabylon.models.mainmodel.ImageModel;

import java.util.Comparator;

public abstract class BaseLocalizableModel<T extends BaseLocalization> extends BaseDBModel {

    protected T currentLocalization;

    public static final String IMAGE_COLUMN = "image";

    public static final ByTitleComparator BY_TITLE_COMPARATOR = new ByTitleComparator();

    /**
     * Column default -1 matches what getImageId returns when no image is set.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignColumnName = BaseDBModel.ID_COLUMN, columnName = IMAGE_COLUMN, defaultValue = "-1")
    public ImageModel image;

    /**
     * When no row matches the current language, the previous value stays, which may be null or
     * another language's row.
     */
    protected void checkCurrentLocalization() {
        if (currentLocalization == null || !currentLocalization.getLanguage().equals(Global.currentLanguage)) {
            for (T field : getLocalizationFields()) {
                if (field.getLanguage().equals(Global.currentLanguage)) {
                    currentLocalization = field;
                    return;
                }
            }
        }
    }

    public abstract ForeignCollection<T> getLocalizationFields();

    public abstract String getTitle();

    public abstract boolean isVisible();

    public ImageModel getImage() {
        return image;
    }

    public int getImageId() {
        return image == null ? -1 : image.getId();
    }

    /**
     * Creates a placeholder image holding only the id when none is loaded.
     */
    public void setImage(int id) {
        if (image == null) {
            image = new ImageModel();
        }
        image.setId(id);
    }

    public static class ByTitleComparator implements Comparator<BaseLocalizableModel> {

        @Override
        public int compare(BaseLocalizableModel lhs, BaseLocalizableModel rhs) {
            // Ignores case, so "apple" sorts before "Banana".
            return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
        }
    }
}
