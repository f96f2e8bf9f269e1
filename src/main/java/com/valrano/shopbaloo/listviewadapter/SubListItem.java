/*
 * Base for rows that belong under a header and keep a reference back to it.
 */
package com.valrano.shopbaloo.listviewadapter;

import java.io.Serializable;

public abstract class SubListItem extends ListItem implements Serializable {

    /**
     * Set by HeaderListItem.addSubItem; the adapter reads it to update and possibly remove the
     * parent header.
     */
    public HeaderListItem header;

    public void setHeaderItem(HeaderListItem headerItem) {
        header = headerItem;
    }
}
