/*
 * Displays one block of award text, passed in as HTML through the arguments, inside a single text
 * view under a fixed title.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import tv.accedo.telstratv.R;

public class AwardFragment extends BaseFragment {

    private static String ARG_AWARD_INFO = "arg_award_info";
    private View fragmentRootView;

    private String mAwardInfo;

    public static AwardFragment newInstance(String awardInfo) {
        AwardFragment fragment = new AwardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_AWARD_INFO, awardInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so the text
     * must travel in the arguments set by newInstance.
     */
    public AwardFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            mAwardInfo = getArguments().getString(ARG_AWARD_INFO);
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated and filled once and reused on later calls; the title is set
        // again every time the view is requested.
        if (fragmentRootView == null) {
            fragmentRootView = inflater.inflate(R.layout.fragment_award, container, false);

            TextView awardInfo = (TextView)fragmentRootView.findViewById(R.id.awardInfo);
            // Html.fromHtml turns the markup into styled text, so tags in the award string render
            // as formatting instead of appearing literally.
            awardInfo.setText(Html.fromHtml(mAwardInfo));
        }
        getBaseActivity().setTitle(R.string.award_title);
        return fragmentRootView;
    }

}
