/*
 * Binds credit history rows whose item type is EXPIRING_VOUCHER. isMyData claims those rows,
 * layoutId names the layout to inflate for them, and bindData hands the row to the generated data
 * binding.
 */
package tv.accedo.telstratv.ui.general.vhh.ac;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ListCreditExpiringItemBinding;
import tv.accedo.telstratv.model.bo.CreditHistoryItem;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;

public class CreditExpiringItemHelper implements ViewHolderHelper<CreditHistoryItem> {

    @Override
    public boolean isMyData(CreditHistoryItem data, int position) {
        return CreditHistoryItem.Type.EXPIRING_VOUCHER == data.getItemType();
    }

    @Override
    public void bindData(GeneralViewHolder holder, CreditHistoryItem data, int position) {
        // The cast only holds if the holder was inflated from the layout returned by layoutId; any
        // other binding throws ClassCastException.
        ListCreditExpiringItemBinding binding = (ListCreditExpiringItemBinding) holder.getViewDataBinding();
        binding.setData(data);
        // Applying the binding now, not on the next frame, keeps a recycled row from briefly
        // showing its previous item.
        binding.executePendingBindings();
    }

    @Override
    public int layoutId() {
        return R.layout.list_credit_expiring_item;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {

    }
}
