/*
 * Binds one episode row: the episode goes into the data-binding layout, and the play button
 * reports that episode to the listener given at construction.
 */
package tv.accedo.telstratv.ui.general.vhh;

import android.view.View;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.TtvboEpisodeListItemBinding;
import tv.accedo.telstratv.model.bo.TtvboEpisode;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;

public class TtvboEpisodeListItemHelper implements ViewHolderHelper<TtvboEpisode> {

    public interface EpisodeItemActionListener {
        void onPlayClicked(TtvboEpisode data);
    }

    private EpisodeItemActionListener listener;
    public TtvboEpisodeListItemHelper(EpisodeItemActionListener l) {
        listener = l;
    }

    @Override
    public boolean isMyData(TtvboEpisode ttvboEpisode, int position) {
        // Accepts every episode, so an adapter using this helper renders all of its items with
        // this layout.
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.ttvbo_episode_list_item;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder holder) {
    }

    @Override
    public void bindData(GeneralViewHolder holder, final TtvboEpisode itemData, int position) {
        TtvboEpisodeListItemBinding binding = (TtvboEpisodeListItemBinding)holder.getViewDataBinding();
        binding.setData(itemData);
        // A new listener on each bind captures the episode bound now, so a recycled row reports
        // the right one; when no listener was given, taps are ignored.
        binding.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onPlayClicked(itemData);
            }
        });
        itemData.getEntitledOption();
        // Applies the binding now instead of on the next frame, so a recycled row does not briefly
        // show the previous episode.
        binding.executePendingBindings();
    }
}
