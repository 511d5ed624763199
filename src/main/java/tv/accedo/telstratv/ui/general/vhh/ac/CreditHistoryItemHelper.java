/*
 * Binds the ordinary DATA entries of the credit history list. isMyData picks rows by item type,
 * layoutId names their layout, and bindData passes the whole item to the data binding, which fills
 * the row.
 */
package tv.accedo.telstratv.ui.general.vhh.ac;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ListCreditHistoryItemBinding;
import tv.accedo.telstratv.model.bo.CreditHistoryItem;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;

public class CreditHistoryItemHelper implements ViewHolderHelper<CreditHistoryItem> {

    @Override
    public boolean isMyData(CreditHistoryItem data, int position) {
        return CreditHistoryItem.Type.DATA == data.getItemType();
    }

    @Override
    public void bindData(GeneralViewHolder holder, CreditHistoryItem data, int position) {
        // The cast only holds if the holder came from list_credit_history_item, the layout this
        // helper reports; any other binding throws.
        ListCreditHistoryItemBinding binding = (ListCreditHistoryItemBinding) holder.getViewDataBinding();
        binding.setData(data);
        // Flushes the binding immediately so a recycled row never shows the old item.
        binding.executePendingBindings();
    }

    @Override
    public int layoutId() {
        return R.layout.list_credit_history_item;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {

    }
}
