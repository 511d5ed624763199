/*
 * Inflates an award layout into itself through data binding and shows award text that arrives as
 * HTML markup. Each constructor runs the same inflation.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.SpringboardAwardListBinding;

public class SpringboardAwardView extends RelativeLayout {

    private SpringboardAwardListBinding mBinding;

    public SpringboardAwardView(Context context) {
        super(context);
        init();
    }

    public SpringboardAwardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpringboardAwardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void bindAwardContent(String content) {
        // HTML tags in the content render as styled text instead of raw markup. The binding is
        // never null here, because every constructor inflates it first.
        mBinding.awardContent.setText(Html.fromHtml(content));
    }

    private void init() {
        // Passing true attaches the inflated layout as a child of this view.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.springboard_award_list, this, true);
    }
}
