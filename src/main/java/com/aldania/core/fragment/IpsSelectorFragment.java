package com.aldania.core.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.solretix.greendot.R;
import com.aldania.core.service.CoreServices;

/**
 * A dialog that lets the user pick a product; the chosen product code
 * is stored in the core services.
 */
public class IpsSelectorFragment extends DialogFragment {

    public ArrayAdapter<ProductFields> productAdapter;

    public interface IpsSelectorFragmentListener {
        void onProductSelected();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate because onCreateDialog hands this adapter to the builder. The 7231
        // entry has a null code, so picking it stores null as the product code.
        productAdapter = new ProductFieldsArrayAdapter(
                getActivity(),
                new ProductFields[]{
                        new ProductFields(R.string.product_5468, "5468"),
                        new ProductFields(R.string.product_7231, null),
                        new ProductFields(R.string.product_8231, "8231"),
                        new ProductFields(R.string.product_8468, "8468")
                }
        );
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setAdapter(productAdapter, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // which is the row position, in the same order as the array above.
                ProductFields item = productAdapter.getItem(which);
                // The choice is applied only when the host activity implements the listener;
                // otherwise the click just closes the dialog. productCode is written before the
                // listener runs, so inside onProductSelected the chosen code is set.
                if (getActivity() instanceof IpsSelectorFragmentListener) {
                    IpsSelectorFragmentListener child
                            = (IpsSelectorFragmentListener) getActivity();
                    final CoreServices core = CoreServices.instance;
                    core.userState.productCode = item.productCode;
                    child.onProductSelected();
                }
            }
        });
        return builder.create();
    }

    /**
     * Fields relating to a product: a string resource for its name and its product code
     */
    public static final class ProductFields {
        public final int stringResId;
        public final String productCode;
        public ProductFields(@StringRes int stringResId, String productCode) {
            this.stringResId = stringResId;
            this.productCode = productCode;
        }
    }

    /**
     * Array adapter used to populate a list of 'ProductFields' instances. Each
     * of which represents a new row.
     */
    public static final class ProductFieldsArrayAdapter extends ArrayAdapter<ProductFields> {
        public final Activity activity;

        public ProductFieldsArrayAdapter(FragmentActivity activity,
                                  ProductFields[] productFieldsArray) {
            // Resource 0 is passed because getView inflates item_product_field itself.
            super(activity, 0, productFieldsArray);
            this.activity = activity;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            ViewHolderItem vh;
            // Recycled rows carry their holder in the tag, so findViewById runs only when a row is
            // first inflated.
            if (view == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                view = inflater.inflate(R.layout.item_product_field, parent, false);
                vh = new ViewHolderItem();
                vh.productName = view.findViewById(R.id.product_name);
                view.setTag(vh);
            } else {
                vh = (ViewHolderItem) view.getTag();
            }

            // Mapping a 'ProductFields' instance to a row
            ProductFields productFields = getItem(position);
            // getItem can return null, and the row then keeps the text it last showed.
            if (productFields != null) {
                vh.productName.setText(productFields.stringResId);
            }
            return view;
        }

        public static final class ViewHolderItem {
            public TextView productName;
        }
    }
}
