/*
 * Backs a closed-caption mode spinner whose options are plain strings. The closed spinner shows
 * the chosen text. Dropdown rows use the row layout, and the row matching selectedPos gets the
 * highlight color and a visible indicator. That position is set from outside via
 * updateSelectedPos.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import tv.accedo.telstratv.R;

public class ClosedCaptionModeDropdownAdapter extends ArrayAdapter<String> {
    List<String> allOptions;
    Context mContext;
    /**
     * Defaults to the first option until updateSelectedPos is called.
     */
    int selectedPos = 0;

    public void updateSelectedPos(int pos) {
        selectedPos = pos;
    }

    public ClosedCaptionModeDropdownAdapter(Context context, int resource, List<String> values) {
        super(context, resource, values);
        mContext = context;
        // The list shared with ArrayAdapter is also the source of each row's text.
        this.allOptions = values;
    }


    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        if (cnvtView == null) {
            // Inflated without a parent, so the XML layout attributes on the row root are ignored.
            cnvtView = LayoutInflater.from(mContext).inflate(R.layout.captions_spinner_row, null);
        }
        // Every binding resets both the color and the indicator, so recycled rows never keep a
        // stale highlight.
        if (selectedPos == position) {
            cnvtView.setBackgroundColor(mContext.getResources().getColor(R.color.bo_payment_selected_bg));
            cnvtView.findViewById(R.id.selected_indicator).setVisibility(View.VISIBLE);
        } else {
            cnvtView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            cnvtView.findViewById(R.id.selected_indicator).setVisibility(View.INVISIBLE);
        }
        ((TextView)cnvtView.findViewById(R.id.ccOption)).setText(allOptions.get(position));
        return cnvtView;
    }
    @Override
    public @NonNull
    View getView(int pos, @Nullable View cnvtView, @NonNull ViewGroup prnt) {
        if (cnvtView == null) {
            // The collapsed spinner view uses its own layout and sets only the option text.
            cnvtView = LayoutInflater.from(mContext).inflate(R.layout.captions_spinner_default, null);
        }

        ((TextView)cnvtView.findViewById(R.id.ccOption)).setText(allOptions.get(pos));

        return cnvtView;
    }
}
