/*
 * Shows recently viewed search results under one header row and keeps the list as JSON in
 * Settings. The constructor restores the list from the settings key, falling back to an empty list
 * when nothing is stored. Adapter position 0 is the header and position n maps to items[n-1], an
 * offset that getItem, bind, onItemClick and getItemViewType all apply. Adding or clearing updates
 * the list, the stored JSON and the view together.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.SearchResultItem;
import tv.accedo.telstratv.parser.ApiGsonParser;
import tv.accedo.telstratv.util.Settings;

/**
 * An adapter for the recently viewed search results, preceded by a header row.
 */
public class SearchLandingAdapter extends SearchAdapter {

	/**
	 * View types returned by getItemViewType to separate the header row from recent items.
	 */
	public static final int TYPE_HEADER = 301;
	public static final int TYPE_RECENT = 302;
	protected Settings settings;

	public SearchLandingAdapter(Context context, AdapterListener adapterListener,
			@LayoutRes int resourceId, Settings settings) {
		super(context, adapterListener, resourceId);
		this.settings = settings;
		String searchRecentItems = settings.load(
				"search_recent_viewed_new",
				(String) null);
		// On a ServiceException the stack trace is printed, and the null check below supplies an
		// empty list if items is still null.
		if (!TextUtils.isEmpty(searchRecentItems)) {
			try {
				items = (List<SearchResultItem>) ApiGsonParser.getInstance().fromJson(searchRecentItems,
						new TypeToken<List<SearchResultItem>>() {
						}.getType());
			} catch (ServiceException e) {
				e.printStackTrace();
			}
		}
		
		if (items == null) {
			items = new ArrayList<SearchResultItem>();
		}
	}

	/**
	 * The header uses a fixed layout. Other types go through SearchAdapter's holder creation with
	 * the constructor's layout.
	 */
	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		SimpleViewHolder holder;
		View view;

		if (viewType == TYPE_HEADER) {
			view = inflater.inflate(R.layout.list_item_recent_header,
					parent, false);
			holder = new SimpleViewHolder(view, this);
		} else {
			holder = onCreateSimpleViewHolder(parent, viewType);
		}
		return holder;
	}

	@Override
	protected void bind(SimpleViewHolder holder,
			int position, SearchResultItem item) {
		if (holder.getItemViewType() != TYPE_HEADER) {
			// Skips the header offset, so position 1 binds items[0].
			super.bind(holder, position, items.get(position - 1));
		} else {
			holder.textViewTitle.setText(R.string.search_recent_title);
		}
	}

	@Override
	public SearchResultItem getItem(int position) {
		if (position == 0) {
			return null;
		} else {
			return items.get(position - 1);
		}
	}

	@Override
	public int getItemCount() {
		// An empty list hides the header as well, giving 0 rows instead of 1. Three items give 4
		// rows.
		return (items != null && items.size() > 0) ? items.size() + 1 : 0;
	}

	@Override
	public void onItemClick(int resultId, boolean longClicked) {
		// resultId is the adapter position, so 0 (the header) is ignored and resultId 1 reports
		// items[0].
		if (adapterListener != null && resultId > 0) {
			final SearchResultItem item = items.get(resultId - 1);
			adapterListener.onItemClick(resultId, item, longClicked);
		}
	}

	public void clearSearchRecentQueries() {
		items.clear();
		notifyDataSetChanged();
		settings.delete("search_recent_viewed_new");
	}

	public void addSearchRecentAsset(SearchResultItem assetItem) {
		// Remove if exists
		items.remove(assetItem);

		// Add new item at the top
		items.add(0, assetItem);

		// Remove last element if size > 30
		if (items.size() > 30) {
			items.remove(items.size() - 1);
		}
		// The whole list is saved after every add, so the next construction restores the same
		// order.
		settings.save("search_recent_viewed_new",
				ApiGsonParser.getInstance().toJson(items));
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEADER : TYPE_RECENT;
	}
}
