/*
 * Base for cached row views; the item type it reports lets the adapter decide whether a recycled
 * view fits a row.
 */
package com.valrano.shopbaloo.listviewadapter;

public abstract class ViewHolder {

    public abstract int getItemType();

}
