/*
 * ArrayAdapter whose six constructors pass straight to the matching ArrayAdapter constructors; its
 * only change is the filter it hands out.
 */
package com.telvitec.app.support;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

public class CustomArrayAdapter<T> extends ArrayAdapter<T> {
    public CustomArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    public CustomArrayAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public CustomArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    public CustomArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public CustomArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public CustomArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    // Filter that never filters, so all items stay visible
    @Override
    public Filter getFilter() {
        // A new filter is created on each call. Because it never publishes results, typing in a
        // view such as AutoCompleteTextView leaves the list exactly as supplied.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Returning null hands no results to publishResults, which ignores them anyway, so
                // the adapter's contents and order never change.
                return null;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            }
        };
    }
}
