/*
 * Renders a menu in a RecyclerView with two row kinds: category header rows and selectable item
 * rows. getItemViewType maps each MenuItem's menu type to a row type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder recomputes the type and casts the holder to fill it.
 * The item list given to setMenuItems is shared with the item holders. On a click they mark their
 * item selected, clear the previously selected one and notify the listener. Selection state is
 * kept on the MenuItem objects themselves, not in the adapter.
 */
package tv.accedo.telstratv.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.MenuItem;
import tv.accedo.telstratv.util.GenUtils;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May stay null; selection changes on click still happen without it, only the callback is
     * skipped.
     */
    @Nullable
    private MenuClickListener menuClickListener;
    /**
     * Item rows read and change the selected flags of these same objects and look up their
     * positions here with indexOf.
     */
    @Nonnull
    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Row type values returned by getItemViewType and switched on when creating and binding
     * holders.
     */
    private static final int CATEGORY_TYPE = 1;
    private static final int DEFAULT_TYPE = 2;

    public MenuAdapter() {
        this.menuClickListener = null;
    }

    public void setMenuClickListener(@Nullable MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * The given list is stored by reference and every row is redrawn; later in-place changes by
     * the caller reach the adapter only after another notify call.
     */
    public void setMenuItems(@Nonnull List<MenuItem> menuItems) {
        this.menuItems = menuItems;
        notifyDataSetChanged();
    }

    /**
     * The corresponding ViewHolder instance of the current itemView
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case CATEGORY_TYPE:
                View itemCategoryView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.menu_category_viewholder, parent, false);
                // Category rows get their own holder, which only shows a title and has no click
                // handling.
                viewHolder = new MenuCategoryViewHolder(itemCategoryView);

                break;
            default:
                // Unknown view types fall back to the plain menu item layout
            case DEFAULT_TYPE:
                View itemMenuView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.menu_item_viewholder, parent, false);
                viewHolder = new MenuItemViewHolder(itemMenuView);
                break;
        }
        return viewHolder;
    }

    /**
     * @return list size of menu items
     */
    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    /**
     * @param viewHolder: instance of each ViewHolder
     * @param position:   index of the item inside the list menuItems that populates the parameter
     *                    of the corresponding viewHolder
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The type is recomputed from the item rather than read from the holder; an item that maps
        // to neither constant matches no case and its row keeps whatever text it had.
        switch (getItemViewType(position)) {
            case CATEGORY_TYPE:
                MenuCategoryViewHolder menuCategoryViewHolder =
                        (MenuCategoryViewHolder) viewHolder;
                menuCategoryViewHolder.setMenuItem(menuItems.get(position));
                break;
            case DEFAULT_TYPE:
                MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) viewHolder;
                menuItemViewHolder.setMenuItem(menuItems.get(position));
                break;
        }
    }

    /**
     * @param position: index of the item inside the list menuItems that is used to get the
     *                  instanceof that item in order to define its corresponding ViewType according
     *                  to its menu type
     */
    @Override
    public int getItemViewType(int position) {
        // Null entries and menu types other than the three handled below fall through to the
        // RecyclerView base implementation, which returns 0; onCreateViewHolder then uses the
        // plain item layout for them.
        if (menuItems.size() >= position) {
            MenuItem menuItem = menuItems.get(position);
            if (menuItem != null) {
                // Web view items and static items share the same row layout; only categories get
                // the header layout.
                switch (menuItem.getMenuType()) {
                    case WEBVIEW_ITEM:
                    case STATIC_ITEM:
                        return DEFAULT_TYPE;
                    case CATEGORY:
                        return CATEGORY_TYPE;
                    default:
                        break;
                }
            }
        }
        return super.getItemViewType(position);
    }

    //Menu ViewHolders
    class MenuCategoryViewHolder extends RecyclerView.ViewHolder {
        @Nonnull
        private TextView categoryTitle;

        MenuCategoryViewHolder(View itemView) {
            super(itemView);
            categoryTitle = itemView.findViewById(R.id.menuCategoryViewHolderTitle);
        }

        void setMenuItem(@Nonnull MenuItem menuItem) {
            // The title is resolved through the row's context, so MenuItem decides the text from
            // it.
            categoryTitle.setText(menuItem.getTitle(itemView.getContext()));
        }
    }

    /**
     * Extends RecyclerView.ViewHolder class
     */
    class MenuItemViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        private MenuItem menuItem;
        @Nonnull
        private TextView title;
        @Nonnull
        private View selector;

        MenuItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.menuItemViewholderTitle);
            selector = itemView.findViewById(R.id.menuItemViewholderSelector);
        }

        /**
         * Stores the bound item so the click handler and setPreviousSelectedItemUnselected know
         * which entry this row currently shows.
         */
        void setMenuItem(@Nonnull MenuItem menuItem) {
            this.menuItem = menuItem;
            if (menuItem.getMenuType() != MenuItem.MenuType.CATEGORY) {
                title.setText(menuItem.getTitle(itemView.getContext()));
                // A null selected flag leaves the selector visibility unchanged, so a recycled row
                // keeps the state of the item it showed before.
                if (menuItem.getSelected() != null) {
                    selector.setVisibility(menuItem.getSelected() ? View.VISIBLE : View.GONE);
                }
            }

            // Replaced on every bind. Only items whose selected flag is non-null and false react;
            // already selected or unflagged items ignore clicks. In the two-column layout the item
            // is marked selected and redrawn and the old selection is cleared; the listener is
            // called in either layout.
            itemView.setOnClickListener(v -> {
                if (menuItem.getSelected() != null && !menuItem.getSelected()) {
                    if (GenUtils.is2ColSettingLayoutNeeded(itemView.getContext())) {
                        menuItem.setSelected(true);
                        // indexOf finds the first entry equal to the clicked item, which is this
                        // row's position when the item occurs once.
                        notifyItemChanged(menuItems.indexOf(menuItem));
                        setPreviousSelectedItemUnselected();
                    }

                    if (menuClickListener != null) {
                        menuClickListener.onMenuItemClicked(menuItem);
                    }
                }
            });
        }

        /**
         * Clears at most one other item: the first one found with selected == true is set false
         * and redrawn, then the loop stops. This keeps a single selection only while no more than
         * one item was selected beforehand.
         */
        void setPreviousSelectedItemUnselected() {
            for (MenuItem item : menuItems) {
                if (item != menuItem) {
                    if (item.getSelected() != null && item.getSelected()) {
                        item.setSelected(false);
                        notifyItemChanged(menuItems.indexOf(item));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Menu item click listener
     */
    public interface MenuClickListener {
        /**
         * @param menuItem, clicked
         */
        void onMenuItemClicked(MenuItem menuItem);
    }
}
