/*
 * Binds the DATA entries of the transaction list. isMyData picks entries by type, layoutId names
 * the row layout, and bindData gives the entry to the generated binding, which lays out the row.
 */
package tv.accedo.telstratv.ui.general.vhh.transaction;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ListTransactionItemBinding;
import tv.accedo.telstratv.model.bo.TransactionUI;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;

public class TransactionItemHelper implements ViewHolderHelper<TransactionUI> {

    @Override
    public boolean isMyData(TransactionUI data, int position) {
        return TransactionUI.Type.DATA == data.getType();
    }

    @Override
    public void bindData(GeneralViewHolder holder, TransactionUI data, int position) {
        // The cast only holds if the holder was inflated from list_transaction_item; any other
        // binding throws ClassCastException.
        ListTransactionItemBinding binding = (ListTransactionItemBinding) holder.getViewDataBinding();
        binding.setData(data);
        // The binding runs now, so a reused row shows the new entry at once.
        binding.executePendingBindings();
    }

    @Override
    public int layoutId() {
        return R.layout.list_transaction_item;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {

    }
}
