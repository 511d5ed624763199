/*
 * Abstract source that supplies guide data and default cell views. Subclasses answer asynchronous
 * channel and program requests through callbacks and give each program's start and end time. The
 * manager registers a DataSetObserver here, so notifyDataSetChanged() makes it cancel pending
 * work, re-filter and refetch. The factory methods inflate data-binding layouts and the default
 * binders fill time bar and hairline cells, while channel and program binding is left to
 * subclasses. Program holders cache the values last applied, so repeated binds skip unchanged view
 * updates.
 */
package tv.accedo.telstratv.ui.widget.epg;

import android.content.res.Resources;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.EpgChannelItemBinding;
import tv.accedo.telstratv.databinding.EpgProgramItemBinding;
import tv.accedo.telstratv.databinding.EpgTimebarItemBinding;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.ui.widget.epg.adapter.EpgProgramClickListener;
import tv.accedo.telstratv.ui.widget.epg.util.Callback;

public abstract class EpgDataSource<Channel, Program> {
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    /**
     * Used by the manager to measure how far a channel's first and last programs reach outside a
     * loaded time window.
     */
    public abstract long getStartTimeMillis(Program program);
    public abstract long getEndTimeMillis(Program program);

    /**
     * Formats in English with the device's default time zone, e.g. 14:05 becomes "2:05PM"; a new
     * formatter is built on each call.
     */
    public String getTimeBarText(long timeMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat("h:mma", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(timeMillis);
    }

    /**
     * Takes the concrete EpgProgram rather than the Program type parameter; null yields an empty
     * string, otherwise both times use the same pattern joined as "start - end".
     */
    public String getProgramTimeText(EpgProgram program) {
        if (program == null) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat("h:mma", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getDefault());

        return String.format("%s - %s",
                formatter.format(program.getStartTime()),
                formatter.format(program.getEndTime()));
    }

    /**
     * Only holders created after this call get the new listener, since onCreateProgramViewHolder()
     * passes it in at creation.
     */
    public void setProgramClickListener(EpgProgramClickListener mProgramClickListener) {
        this.mProgramClickListener = mProgramClickListener;
    }

    private EpgProgramClickListener mProgramClickListener;

    // region Communicate With Caller

    public abstract Object onRequestChannels(Callback<List<Channel>> callback);
    /**
     * Each request returns a handle the manager keeps to recognise the current request for a page
     * and day; it is cancelled only when it is a ServiceTask. The initial request's list carries
     * day 0 first and day 1 second.
     */
    public abstract Object onRequestInitialPrograms(List<Channel> channels, Callback<List<Map<Channel, List<Program>>>> callback);
    public abstract Object onRequestProgramsByDay(List<Channel> channels, int day, Callback<Map<Channel, List<Program>>> callback);
    /**
     * Default admits every channel; the manager's filter calls this for each loaded channel, so an
     * override hides channels without refetching them.
     */
    public boolean isChannelAllowed(Channel channel) { return true; }

    /**
     * Acts only on the default time bar holder. The present time shows "ON NOW" in the progress
     * color; other cells show the formatted time, or nothing when timeMillis is negative.
     */
    public void onBindTimeBar(RecyclerView.ViewHolder holder, long timeMillis, boolean isPresentTime) {
        if (holder instanceof TimebarItemViewHolder) {
            TimebarItemViewHolder timeBarHolder = (TimebarItemViewHolder) holder;
            if (isPresentTime) {
                timeBarHolder.mBinding.time.setText("ON NOW");
                timeBarHolder.mBinding.time.setTextColor(timeBarHolder.itemView.getResources().getColor(R.color.epg_program_item_progress));
            } else {
                timeBarHolder.mBinding.time.setText(timeMillis >= 0 ? getTimeBarText(timeMillis) : "");
                timeBarHolder.mBinding.time.setTextColor(timeBarHolder.itemView.getResources().getColor(R.color.gray_80));
            }
        }
    }

    public abstract void onBindChannel(RecyclerView.ViewHolder holder, Channel channel);
    public abstract void onBindProgram(RecyclerView.ViewHolder holder, Channel channel, Program program);

    /**
     * The label's text is cleared and it is shown only for the present time; INVISIBLE rather than
     * GONE keeps its space in the layout.
     */
    public void onBindHairline(RecyclerView.ViewHolder holder, boolean isPresentTime) {
        if (holder instanceof DefaultViewHolderHairlineItem) {
            DefaultViewHolderHairlineItem hairlineItemViewHolder = (DefaultViewHolderHairlineItem) holder;
            hairlineItemViewHolder.textViewNow.setText("");
            if (isPresentTime) {
                hairlineItemViewHolder.textViewNow.setVisibility(View.VISIBLE);
            } else {
                hairlineItemViewHolder.textViewNow.setVisibility(View.INVISIBLE);
            }
        }
    }

    public RecyclerView.ViewHolder onCreateProgramViewHolder(ViewGroup viewGroup) {
        EpgProgramItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext())
                , R.layout.epg_program_item
                , viewGroup
                , false);
        return new EpgDataSource.ProgramItemViewHolder(binding, mProgramClickListener);
    }

    public RecyclerView.ViewHolder onCreateChannelViewHolder(ViewGroup viewGroup) {
        EpgChannelItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext())
                , R.layout.epg_channel_item
                , viewGroup
                , false);
        return new EpgDataSource.ChannelItemViewHolder(binding);
    }

    public RecyclerView.ViewHolder onCreateTimeBarViewHolder(ViewGroup viewGroup) {
        EpgTimebarItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext())
                , R.layout.epg_timebar_item
                , viewGroup
                , false);
        return new EpgDataSource.TimebarItemViewHolder(binding);
    }

    public RecyclerView.ViewHolder onCreateHairlineHolder(ViewGroup viewGroup) {
        return new EpgDataSource.DefaultViewHolderHairlineItem(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_epg_default_hairline, null));
    }

    // region Java Utilities

    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        mDataSetObservable.notifyInvalidated();
    }

    // endregion

    // region View Holders

    public static class TimebarItemViewHolder extends RecyclerView.ViewHolder {
        public EpgTimebarItemBinding mBinding;

        protected TimebarItemViewHolder(EpgTimebarItemBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    public static class ChannelItemViewHolder extends RecyclerView.ViewHolder {
        public EpgChannelItemBinding mBinding;

        protected ChannelItemViewHolder(EpgChannelItemBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    public static class ProgramItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public EpgProgramItemBinding mBinding;
        public EpgProgram mProgram;

        private EpgProgramClickListener mListener;
        private ClipDrawable mProgressDrawable;

        /**
         * -1 means nothing applied yet, so the first call with any other value updates the view.
         */
        private int mProgressLevel = -1;
        private int mBackgroundResource = -1;
        private int mCardElevation = -1;

        private Resources mResources;

        protected ProgramItemViewHolder(EpgProgramItemBinding binding, EpgProgramClickListener listener) {
            super(binding.getRoot());

            mBinding = binding;
            mListener = listener;
            mBinding.cardView.setOnClickListener(this);
            mBinding.reminderIcon.setActivated(true);

            mResources = mBinding.getRoot().getResources();
            // The progress layer is found by id in the bar's layer-list background; if it is
            // absent, setProgressLevel() only records the value.
            mProgressDrawable = (ClipDrawable) ((LayerDrawable) mBinding.progressBar.getBackground()).findDrawableByLayerId(R.id.progressDrawable);
        }

        /**
         * The value is a ClipDrawable level, which the platform reads from 0 to 10000 to clip the
         * bar proportionally.
         */
        public void setProgressLevel(int value) {
            if (value != mProgressLevel) {
                mProgressLevel = value;
                if (mProgressDrawable != null) {
                    mProgressDrawable.setLevel(value);
                }
            }
        }

        public void setReminderIconVisibility(int visibility) {
            if (mBinding.reminderIcon.getVisibility() != visibility) {
                mBinding.reminderIcon.setVisibility(visibility);
            }
        }

        public void setBackgroundResource(int resId) {
            if (mBackgroundResource != resId) {
                mBackgroundResource = resId;
                mBinding.cardView.setBackgroundResource(resId);
            }
        }

        /**
         * Takes a dimension resource id, not pixels, converted with getDimension(); the id is what
         * gets cached.
         */
        public void setCardElevation(int elevationDpRes) {
            if (mCardElevation != elevationDpRes) {
                mCardElevation = elevationDpRes;
                float pxFromDp = mResources.getDimension(elevationDpRes);
                mBinding.cardView.setCardElevation(pxFromDp);
            }
        }

        /**
         * Reports mProgram, whatever the binding code last assigned to this holder; nothing
         * happens without a listener.
         */
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onProgramClick(mProgram);
            }
        }
    }

    public static class DefaultViewHolderHairlineItem extends RecyclerView.ViewHolder {
        public TextView textViewNow;
        public View viewLine;

        protected DefaultViewHolderHairlineItem(View view) {
            super(view);
            textViewNow  = (TextView) view.findViewById(R.id.textViewNow);
            viewLine = view.findViewById(R.id.viewLine);
        }
    }

    // endregion
}
