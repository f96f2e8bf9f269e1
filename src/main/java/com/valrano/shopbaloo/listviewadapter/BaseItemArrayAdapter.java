/*
 * Backs an Android list with a flat sequence of rows in which each header row is followed by its
 * sub rows, and single rows can sit at the top. Every mutator edits originalItems and
 * filteredItems together and then calls notifyDataSetChanged, except clearItems, which makes no
 * call. The BaseAdapter callbacks read only filteredItems. Each ListItem renders itself by
 * supplying its own view type, layout, view holder and binding.
 */
package com.valrano.shopbaloo.listviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrano.shopbaloo.activities.basket.listview.BasketDiscountListItem;
import com.valrano.shopbaloo.activities.discounts.listview.DiscountProductListItem;

import java.util.ArrayList;

public class BaseItemArrayAdapter extends BaseAdapter {

    /**
     * Full row sequence; header lookups and insert positions are computed against this list.
     */
    public ArrayList<ListItem> originalItems = new ArrayList<>();
    /**
     * Rows the list actually shows; count, item and view type all come from here. Mutators keep it
     * in the same order as originalItems.
     */
    public ArrayList<ListItem> filteredItems = new ArrayList<>();
    public Context context;

    public BaseItemArrayAdapter(Context mContext) {
        context = mContext;
    }

    public void addSingleListItem(SingleListItem item) {
        // Inserting at index 0 puts the newest single item at the top of both lists.
        originalItems.add(0, item);
        filteredItems.add(0, item);
        notifyDataSetChanged();
    }

    public void removeSingleListItem(SingleListItem item) {
        originalItems.remove(item);
        filteredItems.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Puts a product row under its store's header, appending the header at the end when no header
     * with that store id exists. When a row with the same product id and store id is already
     * present, its count is raised instead of adding a duplicate.
     */
    public void addSubItem(DiscountProductListItem newDiscountItem) {

        //CHECK HEADER
        HeaderListItem headerItem = doesHeaderExists(newDiscountItem.header.getObject().id);
        if (headerItem == null) {
            originalItems.add(newDiscountItem.header);
            filteredItems.add(newDiscountItem.header);
        }

        //CHECK DISCOUNTITEM
        BasketDiscountListItem discountItem = doesDiscountItemExists(newDiscountItem.discountProduct.id, newDiscountItem.discountProduct.storeid);
        if (discountItem != null) {
            discountItem.increaseItemCount(null);
        } else {
            BasketDiscountListItem basketItem = new BasketDiscountListItem(newDiscountItem.discountProduct);
            // Goes after the last row under its own header, before the next store's header.
            int index = originalItems.indexOf(headerItem != null ? headerItem : newDiscountItem.header) + 1;
            while (index < originalItems.size() && !(originalItems.get(index) instanceof HeaderListItem)) {
                index++;
            }
            originalItems.add(index, basketItem);
            // The index comes from originalItems, so this relies on filteredItems holding the same
            // rows in the same order.
            filteredItems.add(index, basketItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns how many rows were removed: 1 for the sub item alone, 2 when it was its header's
     * last child and the header row goes too.
     */
    public int removeSubItem(SubListItem item) {
        int removeCount = 1;
        originalItems.remove(item);
        filteredItems.remove(item);
        // Detaches the item from its header's list first, so the emptiness check below sees the
        // current child count.
        item.header.subItems.remove(item);
        if (!(item.header.subItems.size() > 0)) {
            originalItems.remove(item.header);
            filteredItems.remove(item.header);
            removeCount++;
        }
        notifyDataSetChanged();
        return removeCount;
    }

    /**
     * Appends the header, then its children in subItems order, to the end of both lists.
     */
    public void addCollection(HeaderListItem headerItem) {
        originalItems.add(headerItem);
        filteredItems.add(headerItem);
        for(SubListItem subItem : headerItem.subItems) {
            originalItems.add(subItem);
            filteredItems.add(subItem);
        }
        notifyDataSetChanged();
    }

    public void removeCollection(HeaderListItem headerItem) {
        originalItems.remove(headerItem);
        filteredItems.remove(headerItem);
        for(SubListItem subItem : headerItem.subItems) {
            originalItems.remove(subItem);
            filteredItems.remove(subItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan for the first header whose store id matches; returns null when none does.
     */
    public HeaderListItem doesHeaderExists(int id) {
        HeaderListItem recItem = null;
        for(ListItem dc : originalItems) {
            if(dc instanceof HeaderListItem) {
                HeaderListItem item = (HeaderListItem) dc;
                if(item.getObject().id == id) {
                    recItem = item;
                    break;
                }
            }
        }
        return recItem;
    }

    /**
     * Both ids must match, so the same product under two stores stays as two rows. Returns the
     * first match or null.
     */
    public BasketDiscountListItem doesDiscountItemExists(int id, int storeid) {
        BasketDiscountListItem recItem = null;
        for(ListItem dc : originalItems) {
            if(dc instanceof BasketDiscountListItem) {
                BasketDiscountListItem item = (BasketDiscountListItem) dc;
                if(item.discountProduct.id == id && item.discountProduct.storeid == storeid) {
                    recItem = item;
                    break;
                }
            }
        }
        return recItem;
    }

    public void clearItems() {
        originalItems.clear();
        filteredItems.clear();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public int getViewTypeCount() {
        // The list may use up to this many view types; getItemViewType passes each row's
        // getItemType straight through.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        int itemTypeNo = filteredItems.get(position).getItemType();
        return itemTypeNo;
    }

    @Override
    public ListItem getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItem item = filteredItems.get(position);
        int itemTypeNo = item.getItemType();

        ViewHolder viewHolder;
        // A recycled view is reused only when its tag is a ViewHolder whose item type equals this
        // row's type; otherwise the row inflates a new view and a new holder is stored as its tag.
        if (convertView == null || convertView.getTag() == null || ((ViewHolder)convertView.getTag()).getItemType() != itemTypeNo) {
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = item.getNewView(inflater, convertView, parent);
            viewHolder = item.getViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder = (ViewHolder)convertView.getTag();
        // Binding runs every time, for a recycled view as well as a newly inflated one.
        item.setItemInfo(viewHolder);

        return convertView;
    }
}
