/*
 * Renders section title rows in the credit history list. isMyData claims rows typed SECTION_TITLE,
 * layoutId gives the title layout, and bindData copies the item's name into the title view.
 */
package tv.accedo.telstratv.ui.general.vhh.ac;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ListCreditHistorySectionTitleBinding;
import tv.accedo.telstratv.model.bo.CreditHistoryItem;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;

public class CreditHistorySectionHelper implements ViewHolderHelper<CreditHistoryItem> {
    @Override
    public boolean isMyData(CreditHistoryItem data, int position) {
        // Only the item type decides the match; position is ignored, so a title row can appear
        // anywhere in the list.
        return CreditHistoryItem.Type.SECTION_TITLE == data.getItemType();
    }

    @Override
    public void bindData(GeneralViewHolder holder, CreditHistoryItem data, int position) {
        ListCreditHistorySectionTitleBinding binding = (ListCreditHistorySectionTitleBinding) holder.getViewDataBinding();
        // A section row carries its heading in the item name field rather than in a separate title
        // field.
        binding.sectionTitle.setText(data.getItemName());
    }

    @Override
    public int layoutId() {
        return R.layout.list_credit_history_section_title;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {

    }
}
