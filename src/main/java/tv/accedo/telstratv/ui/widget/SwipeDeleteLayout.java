/*
 * An abstract ViewPager for swipe-to-delete rows. Subclasses supply the content page, and the
 * built-in adapter inflates the delete page and attaches the current click listener. The delete
 * page is narrower than the row, so a swipe shows it beside a partly scrolled content page.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.PagerItemDeleteBinding;
import tv.accedo.telstratv.util.UIUtil;

/**
 * Swipeable row with two pages:
 * page 0 holds the main content, page 1 a delete button revealed by swiping.
 */
public abstract class SwipeDeleteLayout extends ViewPager {

    protected PagerItemDeleteBinding mDeleteBinding;
    /**
     * Subclasses apply this listener to their content pages. It stays null until setClickListener
     * is called.
     */
    protected OnClickListener mClickListener;

    protected SwipeDeletePagerAdapter mAdapter;

    public SwipeDeleteLayout(Context context) {
        super(context);
        init();
    }

    public SwipeDeleteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected abstract View onCreateContentView(ViewGroup container);

    /**
     * The listener is stored so pages inflated later pick it up. If the delete page already
     * exists, it is applied to that page's delete button now.
     */
    public void setClickListener(OnClickListener onClickListener) {
        mClickListener = onClickListener;
        if (mDeleteBinding != null) {
            mDeleteBinding.deleteButton.setOnClickListener(mClickListener);
        }
    }

    private void init() {
        // The height of 220 is in raw pixels, not dp.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 220));
        mAdapter = new SwipeDeletePagerAdapter();
        setAdapter(mAdapter);
    }

    private class SwipeDeletePagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public float getPageWidth(int position) {
            if (position == 0) {
                return 1f;
            }

            // The measured width is 0 before the first measure, so the screen width is used
            // instead. For example, a 200 px button plus 40 px of spacing on a 1080 px row gives
            // 240/1080, about 0.22 of the pager.
            int viewWidth = getMeasuredWidth() > 0 ? getMeasuredWidth() : UIUtil.getScreenWidth(getContext());
            return (UIUtil.getDimension(getContext(), R.dimen.swipe_delete_layout_delete_button_width)
                    + UIUtil.getDimension(getContext(), R.dimen.space_large))
                    / (float) viewWidth;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The returned view is also the page key, which isViewFromObject compares by equality.
            if (position == 0) {
                return onCreateContentView(container);
            } else {
                // Keeping the binding lets a later setClickListener reach this button. The
                // listener applied here is null if none has been set yet.
                mDeleteBinding = DataBindingUtil.inflate(inflater, R.layout.pager_item_delete, container, true);
                mDeleteBinding.deleteButton.setOnClickListener(mClickListener);
                return mDeleteBinding.getRoot();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned as the page key.
            if (object instanceof View)
                container.removeView((View) object);
        }

    }
}
