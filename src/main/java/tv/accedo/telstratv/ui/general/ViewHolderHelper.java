/*
 * One row style: which items it claims, its layout, one-time holder setup and per-item binding.
 */
package tv.accedo.telstratv.ui.general;

public interface ViewHolderHelper<T> {

    boolean isMyData(T data, int position);

    int layoutId();

    void onViewHolderCreated(GeneralViewHolder viewHolder);

    void bindData(GeneralViewHolder baseViewHolder, T data, int data_index);
}
