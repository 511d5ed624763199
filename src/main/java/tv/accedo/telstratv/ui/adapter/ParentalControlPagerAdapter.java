/*
 * Supplies a ViewPager with six fixed pages, one per entry in parentalLevelList, each inflated
 * from a data-binding layout and filled by position with an icon, a title and a line saying when
 * the Account PIN is asked for. parentalLevel and getPositionForParentalLevel translate between
 * page position and stored level value through that same list, so the list order and the switch
 * cases in createParentalControlPage must stay lined up. instantiateItem writes the new binding
 * into a shared field and only then calls createParentalControlPage, which reads that field, so
 * those two steps must keep that order.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.PagerParentalControlItemsBinding;

public class ParentalControlPagerAdapter extends PagerAdapter {
	private Context mContext;
	@Nonnull
	private List<Integer> parentalLevelList;
	private PagerParentalControlItemsBinding mPagerParentalControlItemsBinding;

	public ParentalControlPagerAdapter(Context context) {
		mContext = context;
		// Position maps to level by index: position 0 is level 10, position 1 is level 0 and
		// position 5 is level 4; reordering this list changes which page text goes with which
		// level.
		parentalLevelList = Arrays.asList(10,0,1,2,3,4);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their root view, which instantiateItem returns as the key object.
		return view.equals(object);
	}

	@Override
	public int getCount() {
		return parentalLevelList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Returns null so the pager shows no title for any page.
		return null;
	}

	public int parentalLevel(int position) {
		// List.get checks the range, so a position outside 0..5 throws IndexOutOfBoundsException.
		return parentalLevelList.get(position);
	}


	public int getPositionForParentalLevel(int parentalLevel) {
		// Returns -1 for a level not in the list, e.g. 7; the int is boxed and matched with
		// Integer equality.
		return parentalLevelList.indexOf(parentalLevel);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The field is overwritten on each call, so it only ever refers to the page inflated last,
		// which is the one createParentalControlPage fills.
		mPagerParentalControlItemsBinding =
				DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.pager_parental_control_items, container, false);
		View rootView = mPagerParentalControlItemsBinding.getRoot();
		createParentalControlPage(position);
		// Inflated with attachToRoot false and added here by hand, so destroyItem can remove
		// exactly this view.
		container.addView(rootView);
		return rootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof View){
			container.removeView((View) object);
		}
	}

	public void createParentalControlPage(int position) {
		// For a position with no case the title and description stay empty and no icon is set.
		String title = "";
		String description = "";
		switch(position) {
			case 0:
				// Every case sets the same pr4 image view; only the drawable and the two texts
				// differ per level.
				mPagerParentalControlItemsBinding.pr4.setImageDrawable(mContext.getDrawable(R.drawable.ic_pr_unlocked));
				title = "Allow all content";
				description = "Your Account PIN will not be required when playing any content";
				break;
			case 1:
				mPagerParentalControlItemsBinding.pr4.setImageDrawable(mContext.getDrawable(R.drawable.ic_pr_locked));
				title = "Restrict all content";
				description = "Your Account PIN will be required when playing content classified G, PG, M, MA15+, R18+";
				break;
			case 2:
				mPagerParentalControlItemsBinding.pr4.setImageDrawable(mContext.getDrawable(R.drawable.ic_pr_g));
				title = "Allow content classified G";
				description = "Your Account PIN will be required when playing content classified PG, M, MA15+, R18+";
				break;
			case 3:
				mPagerParentalControlItemsBinding.pr4.setImageDrawable(mContext.getDrawable(R.drawable.ic_pg));
				title = "Allow content classified G, PG";
				description = "Your Account PIN will be required when playing content classified M, MA15+, R18+";
				break;
			case 4:
				mPagerParentalControlItemsBinding.pr4.setImageDrawable(mContext.getDrawable(R.drawable.ic_m));
				title = "Allow content classified G, PG, M";
				description = "Your Account PIN will be required when playing content classified MA15+, R18+";
				break;
			case 5:
				mPagerParentalControlItemsBinding.pr4.setImageDrawable(mContext.getDrawable(R.drawable.ic_ma15));
				title = "Allow content classified G, PG, M, MA15+";
				description = "Your Account PIN will be required when playing content classified R18+";
				break;
		}
		mPagerParentalControlItemsBinding.txtParControlTitle.setText(title);
		mPagerParentalControlItemsBinding.txtParControlDescription.setText(description);
	}
}
