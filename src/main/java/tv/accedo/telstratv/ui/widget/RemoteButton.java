/*
 * A remote-control button built from an inflated layout with an icon and a text label and styled
 * from XML attributes; type 1 switches it to a text-only bold caps layout, and only type 0 lets
 * showHelpText toggle the label.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.WidgetRemoteButtonBinding;

public class RemoteButton extends FrameLayout {

    /**
     * Stays -1 when no attributes are given or the type attribute is absent, so neither the type 0
     * nor the type 1 behaviour applies.
     */
    private int mType = -1;

    private WidgetRemoteButtonBinding mBinding;

    public RemoteButton(@NonNull Context context) {
        super(context);
        init(null);

    }

    public RemoteButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RemoteButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void showHelpText(boolean visible) {
        if (mType == 0) mBinding.text.setVisibility(visible?VISIBLE:GONE);//show/hide the text
    }

    public void setIcon(int res) {
        mBinding.icon.setImageResource(res);
        // Clears any tint, unlike an icon set from attributes, which gets a color state list.
        mBinding.icon.setImageTintList(null);
    }

    private void init(AttributeSet attrs) {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.widget_remote_button, this, true);
        setClickable(true);
        // The default background, replaced below only if a background attribute is present.
        setBackground(getResources().getDrawable(R.drawable.bg_remote_button));
        if (attrs!=null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RemoteButton, 0, 0);

            // Attributes are read by index into the styleable. A missing resource returns -1 and
            // leaves the default icon or background in place.
            mType = ta.getInt(1, -1);

            int asset = ta.getResourceId(2, -1);
            if (asset != -1) {
                mBinding.icon.setImageResource(asset);
                mBinding.icon.setImageTintList(getResources().getColorStateList(R.color.remote_button_image));
            }

            String text = ta.getString(0);
            mBinding.text.setText(text);

            int bg = ta.getResourceId(3, -1);
            if (bg != -1) {
                setBackground(getResources().getDrawable(bg));
            }
            // Returns the TypedArray for reuse; it must not be read after this call.
            ta.recycle();
        }

        if (mType == 1) {
            mBinding.icon.setVisibility(GONE);
            mBinding.text.setVisibility(VISIBLE);
            mBinding.text.setAllCaps(true);
            mBinding.text.setTypeface(Typeface.DEFAULT_BOLD,Typeface.NORMAL);
            mBinding.text.setTextColor(Color.parseColor("#d8d8d8"));

            // The integer resource is applied as a size in sp.
            int textSize = getResources().getInteger(R.integer.remote_button_text_size);

            mBinding.text.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);

        }
    }
}
