/*
 * Fills a vertical container with a single row saying that no purchase is available. Both bind
 * methods clear the existing rows and add that row. bindNonofferTelstraProvider shows the no-offer
 * message and bindNoPurchaseTelstraProvider the no-purchase message. A tap on the row calls the
 * listener with a null item.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ListItemPurchaseOptionBinding;
import tv.accedo.telstratv.model.PurchaseOptionViewObject;
import tv.accedo.telstratv.model.SpringboardViewModel;
import tv.accedo.telstratv.model.UniversalAssetProvider;

public class PurchaseOptionContainer extends LinearLayout {

    public PurchaseOptionContainer(Context context) {
        super(context);
        init();
    }

    public PurchaseOptionContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PurchaseOptionContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public interface PurchaseItemClickListener {
        /**
         * Implementations must accept null, since the rows built here pass no item.
         */
        public void onMoviePurchaseClicked(PurchaseOptionViewObject item);
    }

    public void bindNonofferTelstraProvider(UniversalAssetProvider provider,
            PurchaseItemClickListener listener) {

        // Clears earlier rows, so repeated binds leave exactly one row.
        removeAllViews();
        addNoPurchaseOptionUI(provider.getLowestStartPriceOfThisProvider(), listener,
                true);
    }

    public void bindNoPurchaseTelstraProvider(SpringboardViewModel viewModel,
            PurchaseItemClickListener listener) {

        removeAllViews();
        addNoPurchaseOptionUI(viewModel.getLowestStartPriceOfTelstraProvider(),
                listener, false);
    }

    private void addNoPurchaseOptionUI(String startPice, PurchaseItemClickListener listener,
            boolean noOffer) {
        ListItemPurchaseOptionBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()),
                R.layout.list_item_purchase_option, this, true);

        // Taps pass null as the item; with a null listener the tap does nothing.
        binding.getRoot().setOnClickListener(view -> {
            if (listener != null) {
                listener.onMoviePurchaseClicked(null);
            }
        });
        // Runs any pending binding work now, before the text and visibility are set by hand below.
        binding.executePendingBindings();
        if (noOffer) {
            binding.purchaseOptionText.setText(R.string.no_offer_error_msg);
        } else {
            binding.purchaseOptionText.setText(R.string.no_purchase_msg);
        }
        // Hides the quality icon and the price, so only the message shows.
        binding.qualityIcon.setVisibility(View.GONE);
        binding.price.setVisibility(View.GONE);
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }
}
