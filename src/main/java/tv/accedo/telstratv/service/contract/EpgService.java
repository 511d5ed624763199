package tv.accedo.telstratv.service.contract;

import android.content.Context;

import java.util.List;
import java.util.Map;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.model.epg.TVChannel;

/**
 * Service definition to retrieve EPG Items
 */
public interface EpgService {

    /**
     * Method to retrieve the list of Channels
     *
     * @return Channel List.
     * @throws ServiceException In case any HTTP error Server Side.
     */
    List<TVChannel> retrieveChannels(String payload) throws ServiceException;


    /**
     * Method to retrieve current programs from EPG.
     *
     * @return List of Programs.
     * @throws ServiceException In case any HTTP error Server Side.
     */
    List<EpgProgram> retrieveCurrentPrograms(String channelId) throws ServiceException;


    /**
     * Method to retrieve the Prime Time Programs for the given Channels.
     *
     * @param channelIds Channel list.
     * @return Prime Time Program list.
     * @throws ServiceException In case any HTTP error Server Side.
     */
    List<EpgProgram> retrieveTonightPrograms(String channelIds) throws ServiceException;


    /**
     * Retrieve the Programs of the given channels for specific range of days.
     *
     * @param context  Application context to use.
     * @param channels The Channel to consider.
     * @param dateFrom The Date From when retrieving the programs.
     * @param dateTill The Date Till when retrieving the programs.
     * @return A MAP with each Channel Object with it Programs (if any).
     * @throws ServiceException In case any HTTP error Server Side.
     */
    Map<TVChannel, List<EpgProgram>> retrieveProgramsByChannel(Context context, List<TVChannel> channels, long dateFrom, long dateTill) throws ServiceException;


    /**
     * Retrieve the Programs of the given channels for a specific day.
     *
     * @param context The Context to use.
     * @param channels The Channel to consider.
     * @param day      The Day as offset.
     * @return A MAP with each Channel Object with it Programs (if any).
     * @throws ServiceException In case any HTTP error Server Side.
     */
    Map<TVChannel, List<EpgProgram>> retrieveProgramsByDay(Context context, List<TVChannel> channels, int day) throws ServiceException;


    /**
     * Retrieve the Programs of the given channels for initial loading. It will return a list of maps of Channels with their
     * programs.
     *
     * @param context Application Context.
     * @param channels The Channel to consider.
     * @return A List of MAP with each Channel Object with it Programs (if any).
     * @throws ServiceException In case any HTTP error Server Side.
     */
    List<Map<TVChannel, List<EpgProgram>>> retrieveInitialPrograms(Context context, List<TVChannel> channels) throws ServiceException;


    /**
     * Method to retrieve details of the EPG Program.
     *
     * @param reminderItem Reminder item.
     * @return Epg Program object.
     * @throws ServiceException In case any HTTP error Server Side.
     */
    EpgProgram retrieveProgramDetailsByReminder(ReminderItem reminderItem) throws ServiceException;

}
