/*
 * Fills a horizontal carousel of cast and crew from People items, using the context, data list,
 * image width and request manager of BaseHorizontalCarouselAdapter. Each row shows the character
 * or role, the person's name and a spoken description, and loads a resized photo with an actor or
 * director placeholder. getImageUrlToPreload gives the base class one photo URL per position for
 * preloading.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.People;
import tv.accedo.telstratv.util.ImageUtil;

public class ScrollableCastViewAdapter extends BaseHorizontalCarouselAdapter<People> {

	public ScrollableCastViewAdapter(Context context, List<People> data) {
		super(context, data);
	}

	@Override
	protected View inflateLayout(ViewGroup parent) {
		return LayoutInflater
				.from(mContext)
				.inflate(R.layout.list_item_horizontal_cast, parent, false);
	}

	@Override
	protected BaseViewHolder createViewHolder(View itemView) {
		return new CastAndCrewItemViewHolder(itemView);
	}


	@Override
	protected String getImageUrlToPreload(int position) {
		// A null list or out-of-range position yields an empty string instead of an exception.
		if (mDataList != null && position < mDataList.size()) {
			return mDataList.get(position).getCastImageUrl();
		}
		return "";
	}

	protected class CastAndCrewItemViewHolder extends BaseViewHolder {

		public ImageView image;
		TextView characterOrRole;
		TextView castName;

		public CastAndCrewItemViewHolder(View rootView) {
			super(rootView);
			image = (ImageView) rootView.findViewById(R.id.image);
			characterOrRole = (TextView) rootView.findViewById(R.id.characterOrRole);
			castName = (TextView) rootView.findViewById(R.id.castName);

		}

		@Override
		void bindData(People castAndCrew) {
			final String characterPlayed = castAndCrew.getCharacterPlayed();
			// Falls back to the role when no character is set, e.g. a director with an empty
			// characterPlayed shows the role string.
			characterOrRole.setText(TextUtils.isEmpty(characterPlayed) ? castAndCrew.getRoleString() : characterPlayed);
			castName.setText(castAndCrew.getName());
			// Built from the text just set, so it reads "Cast and Crew. <character or role>.
			// <name>".
			itemView.setContentDescription(String.format("Cast and Crew. %s. %s", characterOrRole.getText(), castName.getText()));

			// The placeholder depends on isActor and is used both while loading and when there is
			// no URL.
			VectorDrawableCompat placeHolderImage = VectorDrawableCompat.create(image.getResources(), castAndCrew.isActor() ? R.drawable.ic_actor : R.drawable.ic_director, null);

			if (castAndCrew.getCastImageUrl() != null) {
				// Requests the photo resized to mImageWidth through ImageUtil.getResizeUrl;
				// DiskCacheStrategy.SOURCE keeps the downloaded source data on disk.
				requestManager
						.load(ImageUtil.getResizeUrl(castAndCrew.getCastImageUrl(), mImageWidth))
						.placeholder(placeHolderImage)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(image);
			} else {
				// Clearing cancels any pending load into this recycled view, so an earlier
				// person's photo cannot replace the placeholder set next.
				Glide.clear(image);
				image.setImageDrawable(placeHolderImage);
			}
		}
	}

}
