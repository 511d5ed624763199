/*
 * Renders the year header rows of the credit history list. isMyData claims rows typed HEAD,
 * layoutId supplies the header layout, and bindData writes the row's year into it.
 */
package tv.accedo.telstratv.ui.general.vhh.ac;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ListCreditHistoryHeadBinding;
import tv.accedo.telstratv.model.bo.CreditHistoryItem;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;

public class CreditHistoryHeadHelper implements ViewHolderHelper<CreditHistoryItem> {
    @Override
    public boolean isMyData(CreditHistoryItem data, int position) {
        // Putting the enum constant first means a null item type just returns false, though a null
        // data object still throws.
        return CreditHistoryItem.Type.HEAD == data.getItemType();
    }

    @Override
    public void bindData(GeneralViewHolder holder, CreditHistoryItem data, int position) {
        ListCreditHistoryHeadBinding binding = (ListCreditHistoryHeadBinding) holder.getViewDataBinding();
        // The text is set directly on the view rather than through a binding variable, so no
        // pending bindings need flushing.
        binding.year.setText(data.getYear());
    }

    @Override
    public int layoutId() {
        return R.layout.list_credit_history_head;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {

    }
}
