/*
 * Shows a dialog of checkable rows, an "all" row followed by one row per saved store, and hands
 * the chosen store to the discounts activity when it closes. The choice lives in a static field.
 * The constructor seeds it, and onResume clicks the matching row so the dialog opens showing it.
 * selectFilter updates it on every click, unchecking the previous box so a single row stays
 * checked, and onDismiss passes it to the activity and resets it to null. The "all" row's checkbox
 * carries no tag, so choosing it yields a null store filter.
 */
package com.valrano.shopbaloo.activities.discounts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.UserSettings;
import com.valrano.shopbaloo.models.Store;

public class StoreFilterFragment extends DialogFragment
{
    /**
     * Static and shared by all instances. Null means no store filter, which is what the "all" row
     * produces.
     */
    private static Store selectedStoreFilter = null;
    /**
     * The box that is currently checked. selectFilter unchecks it before checking another one, and
     * it starts null for each new instance.
     */
    private CheckBox selectedStoreCheckBox = null;

    public StoreFilterFragment() { }

    @SuppressLint("ValidFragment")
    public StoreFilterFragment(Store mFilteringStore)
    {
        // Stored in the static field rather than on the instance. onResume reads it back to
        // pre-check the matching row.
        selectedStoreFilter = mFilteringStore;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the dialog attaches the returned view itself.
        View fragmentView = inflater.inflate(R.layout.fragment_new_store_filter, container, false);
        Button okButton = (Button)fragmentView.findViewById(R.id.storeFilterOKButton);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickOK();
            }
        });

        // The rows must exist before onResume runs, because selectExistingFilter searches the
        // container for them.
        fillItems(fragmentView);
        return fragmentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is set, which DialogFragment does
        // after this method returns. Removing the title bar leaves only the inflated layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Hands the selection over before clearing it. Because of the reset, a later dialog built
        // with the no-argument constructor starts on the "all" row.
        DiscountsActivity.discountsActivity.setStoreFilter(selectedStoreFilter);
        selectedStoreFilter = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs after onCreateView has built the rows, so the container can be searched here.
        selectExistingFilter(selectedStoreFilter);
    }

    private void fillItems(View fragmentView)
    {
        LinearLayout container = (LinearLayout)fragmentView.findViewById(R.id.storeFilterContainer);

        //add the all items (all discount products of all your saved shops) choice
        View allOption = DiscountsActivity.discountsActivity.getLayoutInflater().inflate(R.layout.storefilteritem, null);
        // This checkbox has no tag, so when selectFilter takes its tag as the filter, choosing it
        // gives a null store filter.
        final CheckBox allStoreSelected = (CheckBox)allOption.findViewById(R.id.filterStoreCheckBox);
        allStoreSelected.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CheckBox clickedCheckBox = (CheckBox)v;
                // A tap or performClick has already toggled the box when this runs. If the tap
                // would uncheck "all", it is reverted and selectFilter is not called, so "all"
                // stays selected until another row is picked.
                if(clickedCheckBox.isChecked())
                {
                    selectFilter((CheckBox)v);
                }
                else
                {
                    clickedCheckBox.setChecked(true);
                }
            }
        });
        TextView allStoreName = (TextView)allOption.findViewById(R.id.filterStoreName);
        allStoreName.setText(
                DiscountsActivity.discountsActivity.getString(R.string.discounts_storefilter_all));
        // The label keeps its checkbox in its tag, so a tap on the text can be forwarded to the
        // box.
        allStoreName.setTag(allStoreSelected);
        allStoreName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View nameTextView)
            {
                // The click is posted, not performed directly, so it runs from the UI thread's
                // queue after this touch event. performClick toggles the box and then runs its
                // listener as a real tap would.
                final CheckBox linkedCheckBox = (CheckBox)nameTextView.getTag();
                ((TextView)nameTextView).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        linkedCheckBox.performClick();
                    }
                });
            }
        });
        // The row tag stays null, and selectExistingFilter uses a null row tag to skip the "all"
        // row.
        allOption.setTag(null);
        // Added first, so it is child 0, which selectExistingFilter clicks when there is no
        // filter.
        container.addView(allOption);

        //add each of the saved shops
        for(final Store store : UserSettings.SavedStores)
        {
            //add the store to the filter items
            View newItem = DiscountsActivity.discountsActivity.getLayoutInflater().inflate(R.layout.storefilteritem, null);
            final CheckBox storeSelected = (CheckBox)newItem.findViewById(R.id.filterStoreCheckBox);
            // This store tag becomes selectedStoreFilter when selectFilter checks the box.
            storeSelected.setTag(store);
            TextView storeName = (TextView)newItem.findViewById(R.id.filterStoreName);
            storeName.setText(store.name);
            storeName.setTag(storeSelected);
            storeName.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View nameTextView)
                {
                    final CheckBox linkedCheckBox = (CheckBox)nameTextView.getTag();
                    ((TextView)nameTextView).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            linkedCheckBox.performClick();
                        }
                    });
                }
            });
            storeSelected.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CheckBox clickedCheckBox = (CheckBox)v;

                    if(clickedCheckBox.isChecked())
                    {
                        selectFilter((CheckBox)v);
                    }
                    else
                    {
                        // Unchecking a store's box falls back to the "all" row, so a row stays
                        // checked and the filter becomes null.
                        selectFilter(allStoreSelected);
                    }
                }
            });

            // The row tag also holds the store, and selectExistingFilter matches rows by comparing
            // its id.
            newItem.setTag(store);
            container.addView(newItem);
        }
    }

    private void selectExistingFilter(Store existingFilter)
    {
        // Looked up through the dialog, so this works only once the dialog shows the inflated
        // layout.
        LinearLayout container = (LinearLayout)getDialog().findViewById(R.id.storeFilterContainer);
        LinearLayout item;

        if(existingFilter != null)
        {
            for(int i = 0; i < container.getChildCount(); i++)
            {
                item = (LinearLayout)container.getChildAt(i);

                if(item.getTag() != null)
                {
                    //only store items carry a store tag, the "all" item does not
                    if(((Store)item.getTag()).id == existingFilter.id)
                    {
                        //this is the store we are looking for
                        final CheckBox foundItemCheckBox = (CheckBox)item.findViewById(R.id.filterStoreCheckBox);
                        // performClick toggles this unchecked box to checked, so its listener sees
                        // isChecked and calls selectFilter, which sets both selection fields.
                        foundItemCheckBox.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                foundItemCheckBox.performClick();
                            }
                        });
                        break;
                    }
                }
                selectedStoreFilter = null;
            }
        }
        else
        {
            // With no filter, the first child (the "all" row) is clicked, which gives a null
            // filter.
            item = (LinearLayout)container.getChildAt(0);
            final CheckBox foundItemCheckBox = (CheckBox)item.findViewById(R.id.filterStoreCheckBox);
            foundItemCheckBox.post(new Runnable()
            {
                @Override
                public void run()
                {
                    foundItemCheckBox.performClick();
                }
            });
        }
    }

    /**
     * Unchecks the previous box and clears the filter, then checks the given box and takes its tag
     * as the filter. Example: with store A checked, a tap on store B unchecks A, checks B and sets
     * the filter to B's store.
     */
    private void selectFilter(CheckBox clickedCheckBox)
    {
        // True when the box passed in is the one already selected.
        final boolean clickAgain = clickedCheckBox == selectedStoreCheckBox;

        if(selectedStoreCheckBox != null)
        { selectedStoreCheckBox.setChecked(false); selectedStoreCheckBox = null; selectedStoreFilter = null; }
        selectedStoreCheckBox = clickedCheckBox;
        selectedStoreCheckBox.setChecked(true);
        selectedStoreFilter = (Store)selectedStoreCheckBox.getTag();

        // The repeat goes only one level deep. With selectedStoreCheckBox null, the second call
        // sees clickAgain as false, checks the box and takes the same tag again.
        if(clickAgain)
        {
            // Repeated from a cleared selection, so the repeat does not see the same box again.
            selectedStoreCheckBox = null;
            selectFilter(clickedCheckBox);
        }
    }

    private void onClickOK()
    {
        // Only closes the dialog; onDismiss then reports the selection to the activity.
        dismiss();
    }
}
