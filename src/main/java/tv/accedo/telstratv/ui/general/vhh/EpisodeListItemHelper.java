/*
 * Single row style for episodes: every episode is claimed and its binding receives the episode.
 * The play button starts the player activity for that episode.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.view.View;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.EpisodeListItemBinding;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.model.bo.EpisodeAsset;
import tv.accedo.telstratv.player.PrestoPlayerActivity;
import tv.accedo.telstratv.ui.activity.BaseActivity;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;

public class EpisodeListItemHelper implements ViewHolderHelper<EpisodeAsset> {

    @Override
    public boolean isMyData(EpisodeAsset data, int position) {
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.episode_list_item;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder viewHolder) {

    }

    @Override
    public void bindData(GeneralViewHolder baseViewHolder, EpisodeAsset itemData,
                         int data_index) {

        EpisodeListItemBinding episodeListItemBinding =
                (EpisodeListItemBinding) baseViewHolder.getViewDataBinding();
        // Bound values are applied at once by executePendingBindings below rather than on the next
        // frame, so the row shows this episode when binding returns.
        episodeListItemBinding.setData(itemData);

        // Replaced on each bind, so a recycled row plays the episode it now shows.
        episodeListItemBinding.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a play button the tap does nothing.
                if (itemData.playButton != null) {
                    if (!DataManager.getInstance().isVimondEnabled()) {
                        // The row's context must be a BaseActivity, or this cast fails on tap.
                        PrestoPlayerActivity.startPrestoPlayerActivity(
                                (BaseActivity) baseViewHolder.itemView.getContext(), itemData);
                    } else {
                        PrestoPlayerActivity.startPrestoPlayerActivity(
                                (BaseActivity) baseViewHolder.itemView.getContext(), itemData);
                    }
                }
            }
        });
        episodeListItemBinding.executePendingBindings();
    }

}
