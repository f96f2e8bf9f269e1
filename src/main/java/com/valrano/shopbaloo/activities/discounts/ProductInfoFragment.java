package com.valrano.shopbaloo.activities.discounts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valrano.shopbaloo.R;
import com.valrano.shopbaloo.models.Brand;
import com.valrano.shopbaloo.models.DiscountProduct;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

/**
 * Dialog showing one discount product's details. It must be built with the product constructor,
 * which also keeps the product in the arguments; a fragment rebuilt by the system through the empty
 * constructor reads it back from there in onCreateView.
 */
public class ProductInfoFragment extends DialogFragment
{
    private DiscountProduct discountProduct;

    public ProductInfoFragment()
    {
        // Required empty public constructor
        discountProduct = null;
    }

    /**
     * Lint flags fragments with non-default constructors, so the check is suppressed here.
     */
    @SuppressLint("ValidFragment")
    public ProductInfoFragment(DiscountProduct mDiscountProduct)
    {
        discountProduct = mDiscountProduct;
        Bundle arguments = new Bundle();
        arguments.putSerializable("discountProduct", mDiscountProduct);
        setArguments(arguments);
    }

    /**
     * Inflates the dialog content view for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        discountProduct = (DiscountProduct) getArguments().getSerializable("discountProduct");
        // Create view object so we can inflate (put existing .xml into it)
        View fragmentView = inflater.inflate(R.layout.fragment_product_info, container, false);

        // Set title for this fragment
        getDialog().setTitle(discountProduct.name);

        // Set header and main content
        setHeader(fragmentView);
        setLayout(fragmentView);

        return fragmentView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Create a new dialog without a title bar
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed before the DialogFragment sets its content. The product name is
        // shown in the header view instead.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Return dialog object
        return dialog;
    }

    private void setHeader(View fragment)
    {
        // Set product name into header
        TextView header = (TextView) fragment.findViewById(R.id.info_product_header);
        header.setText(discountProduct.name);
    }

    private void setLayout(View fragment)
    {
        // Set product price and price unit next to value in slots
        TextView price = (TextView) fragment.findViewById(R.id.info_product_priceValue);
        // Two decimals, half up: 1.005 becomes 1.01 and 2.5 becomes 2.50. The text then reads
        // "1.01 €/" followed by the unit.
        BigDecimal fixedPrice = discountProduct.price.setScale(2, BigDecimal.ROUND_HALF_UP);
        price.setText(fixedPrice + " \u20AC/" + discountProduct.unit);
        // Set product unit quantity value, otherwise hide it
        TextView unitValue = (TextView) fragment.findViewById(R.id.info_product_unitValue);
        if (discountProduct.quantitypriceinfo != null)
        {
            unitValue.setText(discountProduct.quantitypriceinfo);
        }
        else
        {
            TextView unitTitle = (TextView) fragment.findViewById(R.id.info_product_unitPriceTitle);
            unitTitle.setVisibility(TextView.GONE);
            unitValue.setVisibility(TextView.GONE);
        }
        // Set product discount stop time
        TextView discountTime = (TextView) fragment.findViewById(R.id.info_product_discountTimeValue);
        // Day and month always have two digits. If formatting fails, the date part is empty and
        // only the suffix text remains.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        String discountTimeStop = "";
        try
        {
            discountTimeStop = dateFormat.format(discountProduct.stop);
        }
        catch (Exception e)
        {
            Log.e("Invalid date", e.getLocalizedMessage());
        }
        discountTime.setText(discountTimeStop + " " + getString(R.string.product_info_discountEndTill));
        // Set product card info
        TextView card = (TextView) fragment.findViewById(R.id.info_product_cardValue);
        // Only the value 1 means a card is required. Every other value shows the no-card text.
        boolean cardRequired = discountProduct.card == 1;
        String cardValue = "";
        if (cardRequired)
        {
            cardValue = getString(R.string.product_info_requiredsALeadCard);
        }
        else
        {
            cardValue = getString(R.string.product_info_doesntRequireALeadCard);
        }
        card.setText(cardValue);
        // Set product brand, otherwise hide it
        TextView brand = (TextView) fragment.findViewById(R.id.info_product_brandValue);
        // If no brand is found for this id, both the brand title and its value are hidden.
        Brand linkedBrand = Brand.getBrandByID(discountProduct.brandid);
        if (linkedBrand != null)
        {
            brand.setTag(linkedBrand);
            brand.setText(linkedBrand.name);
        }
        else
        {
            TextView brandTitle = (TextView) fragment.findViewById(R.id.info_product_brandTitle);
            brandTitle.setVisibility(TextView.GONE);
            brand.setVisibility(TextView.GONE);
        }
        // Set product additional info, otherwise hide it
        TextView extraInfoValue = (TextView) fragment.findViewById(R.id.info_product_extraInfoValue);
        // Only null hides the row. An empty string still shows the title with a blank value.
        if (discountProduct.extrainfo != null)
        {
            extraInfoValue.setText(discountProduct.extrainfo);
        }
        else
        {
            TextView extraInfoTitle = (TextView) fragment.findViewById(R.id.info_product_extraInfoTitle);
            extraInfoTitle.setVisibility(TextView.GONE);
            extraInfoValue.setVisibility(TextView.GONE);
        }
    }
}
