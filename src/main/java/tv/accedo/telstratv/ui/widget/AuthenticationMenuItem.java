/*
 * Shows the navigation menu's login entry or the signed-in user's card. The view is picked once,
 * at construction, from UserManager's login state. A single click listener sends login and logout
 * taps to the optional NavigationMenuListener and to analytics. Tapping the user card animates the
 * logout area open or closed, and mAnim and mIsLogoutExpanded carry that state from one toggle to
 * the next.
 */
package tv.accedo.telstratv.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.databinding.AuthenticationMenuItemBinding;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.util.UIUtil;

/**
 *
 * This is the layout for the Authentication Menu Item
 * This view is based on ViewSwitcher to give us the effect of
 * changing the layout from a logged out view to a logged in view.
 *
 */
public class AuthenticationMenuItem extends ViewSwitcher {

    /**
     * Only the listener constructor sets this. Instances inflated from XML leave it null, so their
     * login and logout taps only record analytics.
     */
    private NavigationMenu.NavigationMenuListener mListener;
    private AuthenticationMenuItemBinding mBinding;
    /**
     * Kept so that a tap arriving mid-animation can cancel the running animation before starting
     * the next one.
     */
    private ValueAnimator mAnim;
    /**
     * The logout area starts collapsed. The flag flips on every toggle, whether or not the
     * animation finishes.
     */
    private boolean mIsLogoutExpanded = false;

    public AuthenticationMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AuthenticationMenuItem(Context context, NavigationMenu.NavigationMenuListener listener) {
        super(context);
        this.mListener = listener;
        init();
    }

    private void init() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // With this off, the switcher sizes itself from the displayed child only, since
        // ViewSwitcher sets the hidden child to GONE. A tall logged-in card therefore does not
        // stretch the login entry.
        setMeasureAllChildren(false);

        // Attaching to this switcher makes the layout's children the two views it flips between,
        // and the first child is shown initially.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.authentication_menu_item, this, true);
        mBinding.login.setOnClickListener(mClickListener);
        mBinding.logout.setOnClickListener(mClickListener);
        mBinding.userStatsBg.setOnClickListener(mClickListener);

        // Login state is read only here, so a later login or logout does not switch this view by
        // itself.
        if (UserManager.getInstance().isLoggedIn()) {
            // showNext moves from the first child to the second, so the signed-in card has to be
            // the second child of the layout.
            showNext();
            mBinding.fullname.setText(UserManager.getInstance().getUserFullName());
            mBinding.email.setText(UserManager.getInstance().getUserId());
        } else {
            mBinding.boldTitle.setVisibility(View.GONE);
            mBinding.title.setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves all three views, and handleClick tells them apart by view id.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClick(v);
        }
    };

    private void handleClick(View v) {
        // Clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.login:
                if (mListener != null) {
                    mListener.onLoginSelected();
                }
                // The analytics call runs even when no listener is attached.
                OmnitureManager.trackLoginClicked();
                break;
            case R.id.logout:
                if (mListener != null) {
                    mListener.onLogoutSelected();
                }
                OmnitureManager.trackLogoutClicked();
                break;
            case R.id.userStatsBg:
                toggleLogoutVisibility();
                break;
        }
    }

    private void toggleLogoutVisibility() {
        // The animation starts from the current height rather than a fixed one, so a toggle that
        // interrupts a running animation continues smoothly from where it stopped.
        int initialWidth = mBinding.logoutLayout.getLayoutParams().height;
        int width = UIUtil.getDimension(getContext(), R.dimen.user_profile_layout_height);
        int logoutAreaHeight = UIUtil.getDimension(getContext(), R.dimen.logout_menu_item_height);

        if (mAnim != null && mAnim.isRunning()) {
            mAnim.cancel();
        }
        // The flag still holds the state before this toggle. If expanded, the area shrinks back to
        // the base profile height. Otherwise the logout row height is added; for example, a base
        // of 60 and a row of 48 animate to 108.
        if (mIsLogoutExpanded) {
            mBinding.expand.animate().rotation(180).start();
        } else {
            mBinding.expand.animate().rotation(0).start();
            width += logoutAreaHeight;
        }
        // Despite the name, width here is the target height of logoutLayout.
        mAnim = ValueAnimator.ofInt(initialWidth, width);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mBinding.logoutLayout.getLayoutParams();
                layoutParams.height = animatedValue;
                // Setting the params again on each frame triggers the relayout that makes the
                // height change visible.
                mBinding.logoutLayout.setLayoutParams(layoutParams);
            }
        });
        mAnim.start();
        // Flipping the flag right away, not on animation end, keeps rapid taps alternating between
        // expand and collapse.
        mIsLogoutExpanded = !mIsLogoutExpanded;
    }
}
