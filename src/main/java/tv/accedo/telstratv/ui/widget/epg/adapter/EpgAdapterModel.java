package tv.accedo.telstratv.ui.widget.epg.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.accedo.telstratv.ui.widget.epg.EpgAttributeHolder;
import tv.accedo.telstratv.ui.widget.epg.EpgDataSource;
import tv.accedo.telstratv.ui.widget.epg.EpgDatatype;
import tv.accedo.telstratv.ui.widget.epg.util.BiMap;

/**
 * {@link EpgAdapterModel} class used as a data model used by the {@link EpgAdapter}.
 */
public class EpgAdapterModel<Channel, Program> {

    private EpgDataSource<Channel, Program> epgDataSource;

    /** List with all the programs */
    private EpgDatatype<Channel, List<EpgItem>> programItems = new EpgDatatype<Channel, List<EpgItem>>();
    /** Channel items */
    private ArrayList<EpgItemChannel<Channel, Program>> channelItems = new ArrayList<EpgItemChannel<Channel, Program>>();
    /** Hairline items */
    private ArrayList<EpgItem> hairlineItems = new ArrayList<EpgItem>();
    /** Timebar items */
    private ArrayList<EpgItem> timebarItems = new ArrayList<EpgItem>();

    /** This object maps each index of the adapter-index to a certain epg item */
    private BiMap<Integer, EpgItem> itemsByIndex = new BiMap<Integer, EpgItem>();

    /** Current epg attributes used to render the epg */
    private EpgAttributeHolder attrs;

    /**
     * Create a new epgModel for the view holder.
     *
     * @param attrs
     */
    public EpgAdapterModel(Context context, EpgAttributeHolder attrs, EpgDataSource<Channel, Program> epgDataSource) {
        this.attrs = attrs;
        this.epgDataSource = epgDataSource;

    }
    /**
     * Swap the current attrs parameters.
     *
     * @param attrs
     */
    public void swapEpgAttributeHolder(EpgAttributeHolder attrs) {
        this.attrs = attrs;
    }

    /**
     * Get the EPG item by {@link EpgAdapter} position.
     *
     * @param position {@link EpgAdapter} position.
     * @return {@link tv.accedo.telstratv.ui.widget.epg.adapter.EpgItem}.
     */
    public EpgItem getItem(int position) {
        return itemsByIndex.get(position);
    }

    public int getItemIndex(EpgItem item) {
        return itemsByIndex.getInverse(item);
    }

    /**
     * Get the count of the EPG items.
     *
     * @return Count of EPG items.
     */
    public int getItemCount() {
        return itemsByIndex.size();
    }

    public int getItemViewType(int position) {
        return getItem(position).getItemViewType();
    }

    public EpgDatatype<Channel, List<EpgItem>> getEpgItemPrograms() {
        return this.programItems;
    }

    public List<? extends EpgItem> getEpgItemChannels() {
        return this.channelItems;
    }

    public List<EpgItem> getEpgItemHairlines() {
        return this.hairlineItems;
    }

    public List<EpgItem> getEpgItemTimebars() {
        return this.timebarItems;
    }

    /**
     * The item lists are rebuilt before the index map. getItemCount and getItem keep the old
     * positions until updateIndexAndFocusMap runs.
     */
    public void setData(EpgDatatype<Channel, List<Program>> data) {
        setUpTimeBar();
        setUpChannelAndProgram(data);
        updateIndexAndFocusMap();
    }

    /**
     * Only channels already added by setData are replaced. Channels in data that are not yet known
     * are ignored, and null data does nothing.
     */
    public void updateData(int dayIndex, Map<Channel, List<Program>> data) {
        if(data == null){ return; }
        Channel channel;
        List<Program> programs;
        for(Map.Entry<Channel, List<Program>> entry : data.entrySet()){
            channel = entry.getKey();
            programs = entry.getValue();
            if(programItems.containsChannel(channel)){
                programItems.putChannelWithPrograms(dayIndex, channel, createProgramItems(dayIndex, channel, programs));
            }
        }
        updateIndexAndFocusMap();
    }

    /**
     * Clear all EPG items.
     */
    public void clear() {
        programItems.clear();
        channelItems.clear();
        hairlineItems.clear();
        timebarItems.clear();
        // Rebuilding the index after clearing brings getItemCount to 0.
        updateIndexAndFocusMap();
    }

    /**
     * Set up timebar items.
     */
    private void setUpTimeBar() {
        timebarItems.clear();
        hairlineItems.clear();
        // Add a timebar item spanning the channel column.
        timebarItems.add(new EpgItemTimeBar(attrs, epgDataSource , 0, attrs.getChannelsWidth() , -1L));
        // Add timebar items.
        for (int minuteInDay = 0; minuteInDay < attrs.getTotalMinutes(); minuteInDay += attrs.getTimebarMinuteStepping()) {
            // For example, with minuteInDay 90 and hourOffset 2, this is the EPG start plus
            // 5,400,000 ms plus 7,200,000 ms.
            long time = attrs.getEpgStartTimeEpoch() + minuteInDay * 60 * 1000 + attrs.getHourOffset() * 60 * 60 * 1000;
            // Each cell spans one stepping after the channel column. For example, channelsWidth
            // 200, minuteWidth 4, stepping 30 and minuteInDay 60 give left 440 and right 560.
            timebarItems.add(new EpgItemTimeBar(attrs, epgDataSource , attrs.getChannelsWidth() + minuteInDay * attrs.getMinuteWidth(),
                attrs.getChannelsWidth() + (attrs.getTimebarMinuteStepping() + minuteInDay) * attrs.getMinuteWidth(),
                time
            ));
        }
    }

    /**
     * Set up channel items and program items.
     *
     * @param data
     */
    private void setUpChannelAndProgram(EpgDatatype<Channel, List<Program>> data) {

        // Clear channel items and program items.
        channelItems.clear();
        programItems.clear();

        // Add channel items and program items.
        for (Channel channel : data.keySet()) {
            // Add channel item.
            channelItems.add(new EpgItemChannel<Channel, Program>(attrs, epgDataSource, channel));

            // Add program items.
            programItems.putChannel(channel);
            // Add the program items for every day from days backwards to days forward.
            for (int dayIndex = -attrs.getDaysBackwards(); dayIndex <= attrs.getDaysForward(); dayIndex++) {
                // This adds one entry per day from -daysBackwards to daysForward inclusive, so 7
                // back and 7 forward makes 15 days.
                List<Program> programs = data.getPrograms(channel, dayIndex);
                programItems.putChannelWithPrograms(dayIndex, channel, createProgramItems(dayIndex, channel, programs));
            }
        }
    }

    /**
     * Update the indexes in itemsByIndex.
     */
    private void updateIndexAndFocusMap() {
        // Update the indexes in itemsByIndex.
        itemsByIndex.clear();

        // Adapter positions are assigned in this order: all programs day by day (within a day,
        // channels in keySet order), then channels, timebars and hairlines. A change in program
        // count shifts every later position.
        for (int dayIndex = -attrs.getDaysBackwards(); dayIndex <= attrs.getDaysForward(); dayIndex++) {
            for (Channel channel : programItems.keySet()) {
                List<EpgItem> programs = programItems.getPrograms(channel, dayIndex);
                // Days stored as null, from a missing program list, take no positions.
                if (programs != null) {
                    for (EpgItem program : programs) {
                        // Each key is the current size, so positions run consecutively from 0.
                        itemsByIndex.put(itemsByIndex.size(), program);
                    }
                }
            }
        }

        for (EpgItem channel : channelItems) {
            itemsByIndex.put(itemsByIndex.size(), channel);
        }

        for (EpgItem timebar : timebarItems) {
            itemsByIndex.put(itemsByIndex.size(), timebar);
        }

        for (EpgItem hairline : hairlineItems) {
            itemsByIndex.put(itemsByIndex.size(), hairline);
        }
    }

    /**
     * Create epg program list with given programs.
     *
     * @param channel
     * @param programs
     * @return EPG program items, or null if channel or programs is null.
     */
    private List<EpgItem> createProgramItems(int dayIndex, Channel channel, List<Program> programs) {
        // This returns null rather than an empty list. Callers store it as is, and the index
        // rebuild skips it.
        if (channel == null || programs == null) { return null; }

        List<EpgItem> programItems = new ArrayList<EpgItem>();
        EpgItemProgram epgItemProgram = null;
        for (Program program : programs) {
            epgItemProgram = new EpgItemProgram(attrs, epgDataSource, channel, program);
            programItems.add(epgItemProgram);
        }
        return programItems;
    }
}
