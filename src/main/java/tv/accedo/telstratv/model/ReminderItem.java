/*
 * Holds one reminder for a scheduled program: the program's ids, title and start time, its
 * channel, how long before the start it should fire, and an integer request code. The ids, title,
 * start time and channel are final once built; only the offset and the request code can change.
 * The create factories build an item from an EpgProgram or a UniversalAsset and set the request
 * code to 0. Two reminders are matched on channel triplet id and program event id. The item,
 * including its TimeOffset enum, can be written with Java serialization.
 */
package tv.accedo.telstratv.model;

import java.io.Serializable;
import java.util.Date;

import tv.accedo.telstratv.model.epg.EpgProgram;

/**
 * The model for a program reminder.
 */
public class ReminderItem implements Serializable {
    private final String programEventId;
    private final String programAssetId;
    private final String programTitle;
    /**
     * Start of the program in epoch milliseconds, since toString passes it straight to new Date.
     */
    private final long programStartTime;
    private final String channelTripletId;
    private final String channelName;
    private TimeOffset timeOffset;
    private int requestCode;

    /**
     * Lead times a reminder can use; getOffsetValue returns the number stored with each constant:
     * 5, 15 or 60.
     */
    public enum TimeOffset {
        FIVE_MINS(5),
        FIFTEEN_MINS(15),
        ONE_HOUR(60*1);

        private int mOffsetValue;

        TimeOffset(int offsetValue){
            mOffsetValue = offsetValue;
        }

        public int getOffsetValue(){
            return mOffsetValue;
        }
    }

    public ReminderItem(String programEventId, String programAssetId, String programTitle, long programStartTime, TimeOffset timeOffset, String channelTripletId, String channelName, int requestCode){
        this.programEventId = programEventId;
        this.programAssetId = programAssetId;
        this.programTitle = programTitle;
        this.programStartTime = programStartTime;
        this.timeOffset = timeOffset;
        this.channelTripletId = channelTripletId;
        this.channelName = channelName;
        this.requestCode = requestCode;
    }

    public String getProgramEventId() {
        if (programEventId == null) return "";
        return programEventId;
    }

    public String getProgramTitle() {
        if (programTitle == null) return "";
        return programTitle;
    }

    public long getProgramStartTime() {
        return programStartTime;
    }

    public String getChannelTripletId() {
        if (channelTripletId == null) return "";
        return channelTripletId;
    }

    public String getChannelName() {
        if (channelName == null) return "";
        return channelName;
    }

    public String getProgramAssetId() {
        if (programAssetId == null) return "";
        return programAssetId;
    }

    public TimeOffset getTimeOffset(){
        return timeOffset;
    }

    public void setTimeOffset(TimeOffset timeOffset){
        this.timeOffset = timeOffset;
    }

    public int getRequestCode(){
        return requestCode;
    }

    public void setRequestCode(int requestCode){
        this.requestCode = requestCode;
    }

    @Override
    public String toString() {
        return "eventId: " + programEventId + ", asset id: " + programAssetId
                + ", title: " + programTitle + ", start time: " + new Date(programStartTime)
                + ", time offset: " + timeOffset.name() + ", triplet id: " + channelTripletId
                + ", channel name: " + channelName + ", request code: " + requestCode;
    }

    /**
     * ProgramEventId && trippleId
     */
    public boolean equals(ReminderItem reminderItem){
        if(reminderItem == null){
            return false;
        }

        // Both ids are compared ignoring case and read through the getters, which turn null into
        // an empty string. So two items whose event ids are both null count as equal when their
        // triplet ids match.
        return (reminderItem.getChannelTripletId().equalsIgnoreCase(this.getChannelTripletId()))
                && (reminderItem.getProgramEventId().equalsIgnoreCase(this.getProgramEventId()));
    }

    public static ReminderItem create(EpgProgram epgProgram, TimeOffset timeOffset){
        if(epgProgram == null){
            return null;
        }

        return new ReminderItem(epgProgram.getEventId(), epgProgram.getTmsId(), epgProgram.getTitle(),
                epgProgram.getStartTime(), timeOffset, epgProgram.getChannelTripletId(),
                epgProgram.getChannelName(), 0);
    }

    /**
     * Same mapping as the EpgProgram factory, except that no channel name is taken from the asset,
     * so it is set to an empty string. The asset's id becomes the program event id.
     */
    public static ReminderItem create(UniversalAsset universalAsset, TimeOffset timeOffset){
        if(universalAsset == null){
            return null;
        }

        return new ReminderItem(universalAsset.getId(), universalAsset.getTmsId(), universalAsset.getTitle(),
                universalAsset.getProgramStartTime(), timeOffset, universalAsset.getTripletId(),
                "", 0);
    }
}
