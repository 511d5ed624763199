/*
 * A menu built from a list of NavigationMenuItem values. setResourceId must be called before
 * setMenuItems, because render throws when no layout id is set. render inflates one row per item,
 * except the item with id 5, which becomes an AuthenticationMenuItem. The selected index is
 * tracked as a position shared by the item list and the child views. A click asks the listener
 * whether the selection should move, and enableMenuItem and featureMenuItem change an item's flags
 * and re-apply them to its row.
 */
package tv.accedo.telstratv.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.util.DrawableUtil;

public class NavigationMenu extends LinearLayout implements View.OnClickListener {
	private List<NavigationMenuItem> items;
	private NavigationMenuListener navigationMenuListener;
	/**
	 * -1 means nothing is selected. Otherwise it indexes both items and the children, which render
	 * keeps in the same order with one child per item.
	 */
	private int selection = -1;

	/**
	 * Zero, the default, is rejected by render.
	 */
	private int resourceId;

	public NavigationMenu(Context context) {
		super(context);
	}

	public NavigationMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NavigationMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public NavigationMenu(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setMenuItems(List<NavigationMenuItem> items) {
		this.items = items;
		// The selection is cleared only when the list is null or too short. For example, index 3
		// survives a new list of four items.
		if(items == null || selection >= items.size()) {
			selection = -1;
		}
		render();
	}

	/**
	 * The listener is handed to the AuthenticationMenuItem during render, so it must be set before
	 * setMenuItems for that item to receive it.
	 */
	public void setNavigationMenuListener(NavigationMenuListener navigationMenuListener) {
		this.navigationMenuListener = navigationMenuListener;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setSelectionById(int id) {
		// An unknown id gives -1, which clears the selection.
		updateActiveByPosition(getMenuIndexForId(id));
	}

	private void render() {
		removeAllViews();

		if(items == null) {
			return;
		}

		if(this.resourceId <= 0) {
			throw new RuntimeException("ResourceId must be a valid layout identifier");
		}

		LayoutInflater inflater = LayoutInflater.from(getContext());

		for(int i = 0; i < items.size(); i++) {
			// Add authentication item in place of the profile entry (id 5)
			if (items.get(i).getId() == 5) {
				addAuthenticationItem();
				continue;
			}

			// Inflating with this view as parent but not attached applies this layout's params;
			// addView then appends the row.
			View view = inflater.inflate(this.resourceId, this, false);
			updateMenuItem(view, items.get(i), i);
			addView(view);
		}
	}

	private void updateMenuItem(View view, NavigationMenuItem item, int position) {
		TextView textView = (TextView) view.findViewById(R.id.text);
		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		imageView.setImageResource(item.getIconResource());
		textView.setText(item.getStringResource());
		textView.setEnabled(item.enabled);
		imageView.setEnabled(item.enabled);
		// The blue dot's diameter is twice the featured-dot radius. It sits in a layer over a
		// transparent drawable, with a top inset of two radii, and is placed to the right of the
		// text.
		if(item.highlightBulled) {
			int bulletRadius = getResources().getDimensionPixelSize(R.dimen.featured_dot_radius);

			Drawable bullet = DrawableUtil.getBlueDotDrawable(view.getContext(), bulletRadius * 2);
			ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);

			LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {transparent, bullet});
			layerDrawable.setBounds(0, 0, bullet.getIntrinsicWidth(), bulletRadius * 3);
			layerDrawable.setLayerInset(1, 0, bulletRadius * 2, 0, 0);

			textView.setCompoundDrawablesWithIntrinsicBounds(null,null, layerDrawable, null);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
		}

		view.setOnClickListener(this);
		// The row and its text are activated when this position is the current selection.
		view.setActivated(position == selection);
		textView.setActivated(position == selection);
	}

	public void enableMenuItem(int id, boolean enable) {
		int position = getMenuIndexForId(id);
		// An unknown id gives position -1. getChildAt(-1) returns null, so the call does nothing.
		NavigationMenuItem menuItem = position >= 0 ? items.get(position) : null;
		View view = this.getChildAt(position);
		if(menuItem != null && view != null) {
			menuItem.enabled = enable;
			updateMenuItem(view, menuItem, position);
		}
	}

	public void featureMenuItem(int id, boolean featured) {
		int position = getMenuIndexForId(id);
		NavigationMenuItem menuItem = position >= 0 ? items.get(position) : null;
		View view = this.getChildAt(position);
		if(menuItem != null && view != null) {
			menuItem.highlightBulled = featured;
			updateMenuItem(view, menuItem, position);
		}
	}

	public NavigationMenuItem getMenuForId(int id) {
		for(int i = 0; i < items.size(); i++) {
			if(items.get(i).id == id) {
				return items.get(i);
			}
		}
		return null;
	}

	private int getMenuIndexForId(int id) {
		for(int i = 0; i < items.size(); i++) {
			if(items.get(i).id == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Deactivates the old row, its text and its icon, then activates the new one; -1 on either
	 * side skips that step.
	 */
	private void updateActiveByPosition(int position) {
		if(selection != -1) {
			View previousView = getChildAt(selection);
			previousView.setActivated(false);
			previousView.findViewById(R.id.text).setActivated(false);
			previousView.findViewById(R.id.icon).setActivated(false);
		}

		if(position != -1) {
			View currentView = getChildAt(position);
			currentView.setActivated(true);
			currentView.findViewById(R.id.text).setActivated(true);
			currentView.findViewById(R.id.icon).setActivated(true);
		}

		selection = position;
	}

	@Override
	public void onClick(View v) {
		// The child index works as an item index because render adds exactly one child per item.
		int position = indexOfChild(v);
		// The selection moves only when the listener returns true; without a listener, clicks
		// never change it.
		if(navigationMenuListener != null && navigationMenuListener.onNavigationMenuSelected(this, position, items.get(position))) {
			updateActiveByPosition(position);
		}
	}

	private void addAuthenticationItem() {
		AuthenticationMenuItem authMenuItem = new AuthenticationMenuItem(getContext(), navigationMenuListener);
		addView(authMenuItem);
	}

	/**
	 * onLoginSelected and onLogoutSelected are not called in this class; the listener is passed on
	 * to AuthenticationMenuItem.
	 */
	public interface NavigationMenuListener {
		boolean onNavigationMenuSelected(NavigationMenu menu, int position,
				NavigationMenuItem item);
		void onLoginSelected();
		void onLogoutSelected();
	}
	
	/**
	 * Its flags are package-private and mutable, so enableMenuItem and featureMenuItem can change
	 * them in place before redrawing the row.
	 */
	public static class NavigationMenuItem {
		boolean highlightBulled;
		boolean enabled = true;

		int id;

		public int getStringResource() {
			return stringResource;
		}

		public int getIconResource() {
			return iconResource;
		}

		int stringResource;
		int iconResource;

		public NavigationMenuItem(int id, int stringResources, int iconResource, boolean highlightBulled) {
			this.id = id;
			this.highlightBulled = highlightBulled;
			this.iconResource = iconResource;
			this.stringResource = stringResources;
		}

		public int getId() {
			return this.id;
		}
	}
}
