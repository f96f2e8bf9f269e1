/*
 * Represents a store section header row that shows its title in a header layout and owns the sub
 * items listed beneath it. Adding a sub item here also sets that item's back-reference, which the
 * adapter uses when removing rows to find and possibly drop the header.
 */
package com.valrano.shopbaloo.listviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.models.Store;

import java.io.Serializable;
import java.util.ArrayList;

public class HeaderListItem extends ListItem implements Serializable {

    /**
     * Caches the header TextView found in the inflated layout so binding need not look it up
     * again.
     */
    private class HeaderViewHolder extends ViewHolder {

        private int itemType = 3;

        public final TextView headerText;

        public HeaderViewHolder(View view) {
            headerText = (TextView) view.findViewById(R.id.listHeader);
        }

        @Override
        public int getItemType() { return itemType; }
    }

    private final int itemType = 0;

    public final Store store;
    public final String title;
    public ArrayList<SubListItem> subItems = new ArrayList<>();

    public HeaderListItem(Store mStore, String mTitle) {
        store = mStore;
        title = mTitle;
    }

    /**
     * Keeps both directions of the link: the header lists the child and the child points back to
     * the header.
     */
    public void addSubItem(SubListItem newSubItem) {
        subItems.add(newSubItem);
        newSubItem.setHeaderItem(this);
    }

    public void removeSubItem(SubListItem oldSubItem) {
        subItems.remove(oldSubItem);
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public View getNewView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // convertView is ignored; with attachToRoot false the parent only supplies layout
        // parameters, and the ListView attaches the view itself.
        return inflater.inflate(R.layout.product_list_header, parent, false);
    }

    @Override
    public void setItemInfo(ViewHolder viewHolder) {
        HeaderViewHolder holder =  (HeaderViewHolder) viewHolder;
        holder.headerText.setText(title);
    }

    @Override
    public Store getObject() { return store; }

    /**
     * Header rows do nothing when clicked.
     */
    @Override
    public void onItemClick(ViewHolder viewHolder) {

    }

    @Override
    public HeaderListItem.HeaderViewHolder getViewHolder(View view) {
        return new HeaderListItem.HeaderViewHolder(view);
    }
}
