/*
 * Holds EPG program lists in two levels: each channel key maps to a SparseArray of program lists
 * keyed by an integer day. Channels can be looked up by key or by position through
 * IndexedHashMap's getKey, getIndex and getValue. Writers add channels with empty day arrays, or
 * add lists for one day or for all days, and readers fetch a single day's list by channel or by
 * position.
 */
package tv.accedo.telstratv.ui.widget.epg;

import android.util.SparseArray;

import java.util.List;
import java.util.Set;

import tv.accedo.telstratv.ui.widget.epg.util.IndexedHashMap;

/**
 * User-defined data type to store EPG programs.
 * Each Epg program belongs to a channel (Channel) and a specific day (Day)
 */
public class EpgDatatype<Channel, ProgramList> {
    // Channel -> programs keyed by day
    private IndexedHashMap<Channel, SparseArray<ProgramList>> indexedHashMap;

    public EpgDatatype() {
        indexedHashMap = new IndexedHashMap<>();
    }

    public void clear() {
        indexedHashMap.clear();
    }

    public boolean isEmpty() {
        return indexedHashMap.isEmpty();
    }

    public int size() {
        return indexedHashMap.size();
    }

    public boolean containsChannel(Channel channel) {
        return indexedHashMap.containsKey(channel);
    }

    public Channel getChannel(int pos) {
        return indexedHashMap.getKey(pos);
    }

    public int getChannelIndex(Channel channel) {
        return indexedHashMap.getIndex(channel);
    }

    /**
     * Returns null both when the channel is absent and when the channel has no list for that day,
     * because SparseArray.get yields null for a missing key.
     */
    public ProgramList getPrograms(Channel channel, int day) {
        if (indexedHashMap.containsKey(channel)) {
            return indexedHashMap.get(channel).get(day);
        } else {
            return null;
        }
    }

    /**
     * Unlike the channel overload there is no presence check here, so callers must pass a valid
     * index; a day with no list still gives null.
     */
    public ProgramList getPrograms(int index, int day) {
        return indexedHashMap.getValue(index).get(day);
    }

    public SparseArray<ProgramList> getProgramsByDays(Channel channel) {
        if (indexedHashMap.containsKey(channel)) {
            return indexedHashMap.get(channel);
        } else {
            return null;
        }
    }

    public void putChannel(Channel channel) {
        indexedHashMap.put(channel, new SparseArray<ProgramList>());
    }

    public void putChannels(List<Channel> channels) {
        for (Channel channel : channels) {
            indexedHashMap.put(channel, new SparseArray<ProgramList>());
        }
    }

    /**
     * Put program list of a channel for a specific day
     */
    public void putChannelWithPrograms(int day, Channel channel, ProgramList programs) {
        // The empty day array is created first so the get below has an array to write into; for
        // example, storing day 3 for a new channel A first creates A's array, then puts the list
        // at key 3.
        if (!indexedHashMap.containsKey(channel)) {
            putChannel(channel);
        }
        indexedHashMap.get(channel).put(day, programs);
    }

    /**
     * Put all day programs to a channel
     */
    public void putChannelWithProgramsByDays(Channel channel, SparseArray<ProgramList> programsByDays) {
        if (!indexedHashMap.containsKey(channel)) {
            putChannel(channel);
        }
        // The supplied array is passed whole to put rather than merged day by day into the
        // channel's current array.
        indexedHashMap.put(channel, programsByDays);
    }

    public Set<Channel> keySet() {
        return indexedHashMap.keySet();
    }
}
