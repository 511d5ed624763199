/*
 * Supplies the programme guide with channels and programmes from the EPG service, and binds them
 * onto channel and programme view holders. Each request method wraps one service call in a
 * ServiceTask, forwards the result to the given callback and reports a ServiceException as null.
 * It returns whatever executeAndReturn gives back. Channel requests need triplets set through
 * setTriplets first, while the initial and per-day programme requests take the channel list and
 * use the stored context. Binding styles programme cards by whether they are airing now or in the
 * future.
 */
package tv.accedo.telstratv.ui.widget.epg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.Map;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.model.epg.TVChannel;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.ui.widget.epg.util.Callback;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;

public class TTVEpgDataSource extends EpgDataSource<TVChannel, EpgProgram> {

    private Context mContext;

    /**
     * Passed as-is to retrieveChannels; while it is null or empty, no channel request is made.
     */
    private String mTriplets;

    public TTVEpgDataSource(Context context) {
        mContext = context;
    }

    public void setTriplets(String triplets) {
        this.mTriplets = triplets;
    }

    /**
     * With no triplets this returns null at once and the callback is never called.
     */
    @Override
    public Object onRequestChannels(Callback<List<TVChannel>> callback) {
        if (TextUtils.isEmpty(mTriplets)) {
            return null;
        }

        return new ServiceTask<List<TVChannel>>(new ServiceCallback<List<TVChannel>>() {
            @Override
            public void onSuccess(List<TVChannel> result) {
                callback.execute(result);
            }

            @Override
            public void onError(ServiceException exception) {
                // A failed call still answers the callback, with null marking the failure.
                callback.execute(null);
            }
        }) {
            @Override
            public List<TVChannel> call() throws ServiceException {
                return ServiceManager.getEpgService().retrieveChannels(mTriplets);
            }
        }.executeAndReturn();
    }

    /**
     * Fetches the first programme batch for the given channels as a list of channel-to-programmes
     * maps, in the shape returned by retrieveInitialPrograms.
     */
    @Override
    public Object onRequestInitialPrograms(final List<TVChannel> channels,
                                           Callback<List<Map<TVChannel, List<EpgProgram>>>> callback) {
        return new ServiceTask<List<Map<TVChannel, List<EpgProgram>>>>(new ServiceCallback<List<Map<TVChannel, List<EpgProgram>>>>() {
            @Override
            public void onSuccess(List<Map<TVChannel, List<EpgProgram>>> result) {
                callback.execute(result);
            }

            @Override
            public void onError(ServiceException exception) {
                callback.execute(null);
            }
        }) {
            @Override
            public List<Map<TVChannel, List<EpgProgram>>> call() throws ServiceException {
                return ServiceManager.getEpgService().retrieveInitialPrograms(mContext, channels);
            }
        }.executeAndReturn();
    }

    /**
     * dayOffset is passed unchanged to retrieveProgramsByDay, whose result maps channels to
     * programme lists for that day.
     */
    @Override
    public Object onRequestProgramsByDay(final List<TVChannel> channels,
                                         final int dayOffset, Callback<Map<TVChannel, List<EpgProgram>>> callback) {
        return new ServiceTask<Map<TVChannel, List<EpgProgram>>>(new ServiceCallback<Map<TVChannel, List<EpgProgram>>>() {
            @Override
            public void onSuccess(Map<TVChannel, List<EpgProgram>> result) {
                callback.execute(result);
            }

            @Override
            public void onError(ServiceException exception) {
                callback.execute(null);
            }
        }) {
            @Override
            public Map<TVChannel, List<EpgProgram>> call() throws ServiceException {
                return ServiceManager.getEpgService().retrieveProgramsByDay(
                        mContext, channels, dayOffset);
            }
        }.executeAndReturn();
    }

    /**
     * Start and end times are passed through unchanged from the programme model.
     */
    @Override
    public long getStartTimeMillis(EpgProgram program) {
        return program.getStartTime();
    }

    @Override
    public long getEndTimeMillis(EpgProgram program) {
        return program.getEndTime();
    }

    /**
     * Holders of any other type are left untouched. Background and elevation switch between the
     * current and default styles according to EpgUtil.isCurrentProgram.
     */
    @Override
    public void onBindProgram(RecyclerView.ViewHolder holder, TVChannel channel, EpgProgram program) {
        if (holder instanceof ProgramItemViewHolder) {
            ProgramItemViewHolder programItemViewHolder = (ProgramItemViewHolder) holder;
            programItemViewHolder.mProgram = program;
            boolean isCurrent = EpgUtil.isCurrentProgram(program);
            boolean isFuture = EpgUtil.isFutureProgram(program);
            boolean hasReminder = program.getReminder() != null;

            programItemViewHolder.setBackgroundResource(isCurrent ?
                    R.drawable.epg_current_program_item_bg : R.drawable.epg_default_program_item_bg);
            programItemViewHolder.setCardElevation(isCurrent ?
                    R.dimen.epg_current_program_item_elevation : R.dimen.epg_default_program_item_elevation);

            // Short programmes show only the overlay; their title, time, progress, reminder,
            // rating and year fields are not rebound.
            if (program.isShortProgram()) {
                programItemViewHolder.mBinding.shortProgramOverlay.setVisibility(View.VISIBLE);
            } else {
                programItemViewHolder.mBinding.shortProgramOverlay.setVisibility(View.GONE);
                programItemViewHolder.mBinding.title.setText(program.getTitle());
                programItemViewHolder.mBinding.time.setText(getProgramTimeText(program));
                // Progress is scaled by 10000 and truncated, so a programme a quarter of the way
                // through gets a level of 2500; programmes not airing now get 0.
                programItemViewHolder.setProgressLevel(isCurrent ?
                        (int) (EpgUtil.getCurrentProgramProgress(program) * 10000) : 0);
                // INVISIBLE rather than GONE keeps the icon's space in the layout; the icon shows
                // only for a future programme that has a reminder.
                programItemViewHolder.setReminderIconVisibility(isFuture && hasReminder ? View.VISIBLE : View.INVISIBLE);
                // Set program age rating
                if (!TextUtils.isEmpty(program.getClassification())) {
                    programItemViewHolder.mBinding.classification.setText(program.getClassification());
                    programItemViewHolder.mBinding.classification.setVisibility(View.VISIBLE);
                } else {
                    programItemViewHolder.mBinding.classification.setVisibility(View.GONE);
                }
                // Set program season or release year
                if (!TextUtils.isEmpty(program.getSeasonAndEpisodeStr())) {
                    // The season-and-episode text takes priority; the release year is used only
                    // when that text is null or empty.
                    programItemViewHolder.mBinding.yearOrSeason.setText(program.getSeasonAndEpisodeStr());
                } else {
                    programItemViewHolder.mBinding.yearOrSeason.setText(program.getYear());
                }
            }
        }
    }

    /**
     * Only ChannelItemViewHolder instances are bound. The logo loads through Glide with the
     * application context, so the request follows the application's lifecycle rather than a
     * screen's, and the source image is kept in Glide's disk cache.
     */
    @Override
    public void onBindChannel(RecyclerView.ViewHolder holder, TVChannel channel) {
        if (holder instanceof ChannelItemViewHolder) {
            ChannelItemViewHolder channelItemViewHolder = (ChannelItemViewHolder) holder;
            channelItemViewHolder.mBinding.channelCard.
                    setBackgroundResource(R.drawable.epg_channel_item_bg);
            Glide.with(channelItemViewHolder.mBinding.getRoot().getContext().getApplicationContext())
                    .load(channel.getLogoUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(channelItemViewHolder.mBinding.channelLogo);
        }
    }
}
