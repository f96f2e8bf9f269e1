/*
 * Defines what every adapter row supplies: its view type, how its view is inflated and bound, the
 * holder it creates, the model object it wraps, and its click handling.
 */
package com.valrano.shopbaloo.listviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

public abstract class ListItem implements Serializable {

    public abstract int getItemType();

    public abstract View getNewView(LayoutInflater inflater, View convertView, ViewGroup parent);

    public abstract void setItemInfo(ViewHolder viewHolder);

    public abstract Object getObject();

    public abstract void onItemClick(ViewHolder viewHolder);

    public abstract ViewHolder getViewHolder(View view);

    /**
     * No-op by default; subclasses may override it.
     */
    public void setAdapter() {

    }

}
