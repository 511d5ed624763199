/*
 * Footer for a search gallery, made of one label that switches between two messages. One is a
 * "load more" message with a downward expand icon below the text. The other is a "back to top"
 * message with an upward icon above the text. init inflates the layout and caches the label, so
 * after construction either update method can be called any number of times, each overwriting both
 * text and icon.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import tv.accedo.telstratv.R;

/**
 * searchGallery footer view.
 */
public class SearchGalleryFooterView extends ConstraintLayout {
    private TextView footerName;

    public SearchGalleryFooterView(Context context) {
        super(context);
        init(context);
    }

    public SearchGalleryFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchGalleryFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.search_gallery_footer, this, true);
        footerName = findViewById(R.id.footerName);
    }

    /**
     * show Load more items message.
     *
     * @param stringResId format string resource for the message
     * @param remainCount number of remaining items
     */
    public void updateLoadMoreFooter(int stringResId, int remainCount) {
        // The format resource receives remainCount as its only argument. For example, a format "%d
        // more" with 3 shows "3 more".
        footerName.setText(
                getContext().getResources()
                        .getString(stringResId, remainCount));
        // The icon goes in the bottom slot and is sized from the drawable's own bounds. The
        // padding of 5 between text and icon is in pixels.
        footerName.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                ContextCompat.getDrawable(getContext(), R.drawable.ic_icon_expand));
        footerName.setCompoundDrawablePadding(5);
    }

    /**
     * show back to Top message.
     */
    public void updateToTopFooter(int stringResId) {
        // The resource text is used as is, with no format arguments. All four drawable slots are
        // set, so the bottom icon left by updateLoadMoreFooter is removed.
        footerName.setText(stringResId);
        footerName.setCompoundDrawablesWithIntrinsicBounds(null,
                ContextCompat.getDrawable(getContext(), R.drawable.ic_icon_expand_up), null, null);
        footerName.setCompoundDrawablePadding(5);
    }

}
