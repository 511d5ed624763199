/*
 * Shows a five-page welcome dialog. Its pager adapter inflates each page with an image, title and
 * subtitle chosen by position. Page changes, reported through the indicator bound to the pager,
 * set the Next button text and the Skip button's visibility and send page-view tracking. Next
 * moves to the following page; on the last page it dismisses the dialog and asks MainActivity for
 * the login popup, which Skip does from any page. Dismissal also tells the main activity. The
 * literal 4 checked in the listener and in onClick must stay equal to getCount() minus one.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.ui.activity.MainActivity;

/**
 * The welcome prompt to help user to navigate around for each section
 * Controls (navigation, back button)
 * Search function
 * Offer banner
 */
public class WelcomeDialogFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private CirclePageIndicator circleIndicator;
    private Button buttonNext;
    private Button buttonSkip;

    public WelcomeDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.WelcomeDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
        viewPager = rootView.findViewById(R.id.viewpager);
        circleIndicator = rootView.findViewById(R.id.indicator);
        buttonNext = rootView.findViewById(R.id.btn_next);
        buttonSkip = rootView.findViewById(R.id.btn_skip);
        // The bitwise OR adds underlining while keeping the button's existing paint flags.
        buttonSkip.setPaintFlags(buttonSkip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        buttonNext.setOnClickListener(this);
        buttonSkip.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter inflates pages from the activity's context, so it is built once the activity
        // exists.
        WelcomePagerAdapter fragmentAdapter = new WelcomePagerAdapter(getActivity());
        viewPager.setAdapter(fragmentAdapter);
        circleIndicator.setViewPager(viewPager);

        // ViewPager does not call onPageSelected for the initial page, so the view of page 0 is
        // tracked here. Returning to page 0 later tracks it again in the listener.
        OmnitureManager.trackWelcomePageView();
        circleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, reaching the last page (position 4) changes Next to the get-started
                // text and hides Skip. Pages 1 to 3 show the plain next text.
                if (position == 0) {
                    buttonNext.setText(R.string.welcome_button_explore);
                    buttonSkip.setVisibility(View.VISIBLE);
                    OmnitureManager.trackWelcomePageView();
                }
                else if (position == 1) {
                    buttonNext.setText(R.string.welcome_button_next);
                    buttonSkip.setVisibility(View.VISIBLE);
                    OmnitureManager.trackWelcomeSearchDiscoverPageView();
                }
                else if (position == 2) {
                    buttonNext.setText(R.string.welcome_button_next);
                    buttonSkip.setVisibility(View.VISIBLE);
                    OmnitureManager.trackWelcomeOfferPageView();
                }
                else if (position == 3) {
                    buttonNext.setText(R.string.welcome_button_next);
                    buttonSkip.setVisibility(View.VISIBLE);
                }
                else if (position == 4) {
                    buttonNext.setText(R.string.welcome_button_get_started);
                    // INVISIBLE rather than GONE keeps Skip's layout space, so Next does not move
                    // on the last page.
                    buttonSkip.setVisibility(View.INVISIBLE);
                    OmnitureManager.trackWelcomeRemotePageView();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the dialog no longer close it, so it closes through its buttons or back.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // getMainActivity depends on an attached activity, so the callback is skipped once
        // detached.
        if (getActivity() != null) {
            getMainActivity().onWelcomeDismissed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // Position 4 is the last of the five pages.
            if (viewPager.getCurrentItem() == 4) {
                OmnitureManager.trackWelcomeGetStartedClicked();
                // Allowing state loss lets the dialog close even if the activity's state has
                // already been saved.
                dismissAllowingStateLoss();
                ((MainActivity) getActivity()).showLoginPopup();
            }
            else {
                // Moving with smooth scroll also triggers onPageSelected, which updates the
                // buttons for the new page.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1,true);
            }
        }
        else if (v.getId() == R.id.btn_skip) {
            OmnitureManager.trackWelcomeSkipClicked();
            dismissAllowingStateLoss();
            ((MainActivity) getActivity()).showLoginPopup();
        }
    }

    /**
     * Being static, the adapter holds no reference to the dialog, only its inflater.
     */
    public static class WelcomePagerAdapter extends PagerAdapter {

        private final LayoutInflater inflater;

        public WelcomePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.pager_item_welcome, container, false);
            ImageView imageView = view.findViewById(R.id.image);
            TextView title = view.findViewById(R.id.text_title);
            TextView content = view.findViewById(R.id.text_subtitle);

            int drawableResId;
            int titleResId;
            int subtitleResId;

            // Position 4 is listed before 3, and 3 shares the default branch, so any position
            // outside 0 to 4 would show the page-4 title and subtitle resources with the
            // welcome-remote image.
            switch (position) {
                case 0:
                    drawableResId = R.drawable.ic_welcome_telstra;
                    titleResId = R.string.welcome_title_1;
                    subtitleResId = R.string.welcome_subtitle_1;
                    break;
                case 1:
                    drawableResId = R.drawable.ic_welcome_search;
                    titleResId = R.string.welcome_title_2;
                    subtitleResId = R.string.welcome_subtitle_2;
                    break;
                case 2:
                    drawableResId = R.drawable.ic_welcome_offer;
                    titleResId = R.string.welcome_title_3;
                    subtitleResId = R.string.welcome_subtitle_3;
                    break;
                case 4:
                    drawableResId = R.drawable.ic_remote_active;
                    titleResId = R.string.welcome_title_5;
                    subtitleResId = R.string.welcome_subtitle_5;
                    break;
                case 3:
                default:
                    drawableResId = R.drawable.ic_welcome_remote;
                    titleResId = R.string.welcome_title_4;
                    subtitleResId = R.string.welcome_subtitle_4;
            }

            imageView.setImageResource(drawableResId);
            title.setText(titleResId);
            content.setText(subtitleResId);
            // The page must be added to the container and returned, because isViewFromObject
            // matches pages by identity with this returned view.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // This count sets the number of pages and indicator dots. It must agree with the
            // position checks in the page listener and in onClick.
            return 5;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
