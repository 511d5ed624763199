/*
 * Lists text items in the dialog_list_item layout and puts a drawable from the parallel images
 * array at the start of each row's text.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import tv.accedo.telstratv.R;

public class ArrayAdapterWithIcon extends ArrayAdapter<CharSequence> {
    private int[] images;

    public ArrayAdapterWithIcon(Context context, CharSequence[] items, int[] images) {
        super(context, R.layout.dialog_list_item, items);
        this.images = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = view.findViewById(android.R.id.text1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // images is indexed by the same position as items, so it needs an entry for every
            // item. On API 17 and later the relative variant places the icon at the start edge,
            // which follows right-to-left layouts; older versions use the left edge.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(images[position], 0, 0, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(images[position], 0, 0, 0);
        }
        return view;
    }
}
