/*
 * Renders header rows of the transaction list. isMyData claims TransactionUI entries typed HEAD,
 * layoutId gives the header layout, and bindData writes the entry's title into the header.
 */
package tv.accedo.telstratv.ui.general.vhh.transaction;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ListTransactionHeadBinding;
import tv.accedo.telstratv.model.bo.TransactionUI;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;

public class TransactionHeadHelper implements ViewHolderHelper<TransactionUI> {
    @Override
    public boolean isMyData(TransactionUI data, int position) {
        return TransactionUI.Type.HEAD == data.getType();
    }

    @Override
    public void bindData(GeneralViewHolder holder, TransactionUI data, int position) {
        ListTransactionHeadBinding binding = (ListTransactionHeadBinding) holder.getViewDataBinding();
        // The layout's view is called year, but it receives the entry's title, so the header text
        // is whatever title the list builder put on the HEAD entry.
        binding.year.setText(data.getTitle());
    }

    @Override
    public int layoutId() {
        return R.layout.list_transaction_head;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {

    }
}
