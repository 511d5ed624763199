/*
 * Backs a closed-caption language spinner with ClosedCaptionLanguageItem values. The closed
 * spinner shows the language text in a simple layout. Dropdown rows show the same text and mark
 * the row at selectedPos with a highlight color and a visible indicator. The highlight is kept by
 * the caller through updateSelectedPos rather than by the spinner itself.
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
import tv.accedo.telstratv.model.ClosedCaptionLanguageItem;

public class ClosedCaptionLanguageDropdownAdapter extends ArrayAdapter<ClosedCaptionLanguageItem> {
    List<ClosedCaptionLanguageItem> allLanguages;
    Context mContext;
    /**
     * Starts at 0, so the first row is highlighted until the caller reports another position.
     */
    int selectedPos = 0;

    public void updateSelectedPos(int pos) {
        selectedPos = pos;
    }

    public ClosedCaptionLanguageDropdownAdapter(Context context, int resource, List<ClosedCaptionLanguageItem> values) {
        super(context, resource, values);
        mContext = context;
        // The same list is given to ArrayAdapter, and row text is read from it by position.
        allLanguages = values;
    }


    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        if (cnvtView == null) {
            // Inflating with a null parent means the row root's layout attributes from XML are not
            // applied.
            cnvtView = LayoutInflater.from(mContext).inflate(R.layout.captions_spinner_row, null);
        }
        // Both branches set the background and the indicator, because a recycled row may have been
        // the highlighted one.
        if (selectedPos == position) {
            cnvtView.setBackgroundColor(mContext.getResources().getColor(R.color.bo_payment_selected_bg));
            cnvtView.findViewById(R.id.selected_indicator).setVisibility(View.VISIBLE);
        } else {
            cnvtView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            cnvtView.findViewById(R.id.selected_indicator).setVisibility(View.INVISIBLE);
        }
        ((TextView)cnvtView.findViewById(R.id.ccOption)).setText(allLanguages.get(position).language);
        return cnvtView;
    }
    @Override
    public @NonNull
    View getView(int pos, @Nullable View cnvtView, @NonNull ViewGroup prnt) {
        if (cnvtView == null) {
            // The closed spinner uses a different layout from the dropdown rows and shows only the
            // text.
            cnvtView = LayoutInflater.from(mContext).inflate(R.layout.captions_spinner_default, null);
        }

        ((TextView)cnvtView.findViewById(R.id.ccOption)).setText(allLanguages.get(pos).language);

        return cnvtView;
    }
}
