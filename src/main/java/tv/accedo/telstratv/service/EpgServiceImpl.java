/*
 * Fetches the TV guide's channels and programmes by GET, passing channel triplets and times in
 * epoch seconds. The current and tonight lookups share retrieveProgramsAt. The day and initial
 * lookups build their time windows and delegate to retrieveProgramsByChannel, which returns an
 * entry for every requested channel. Failed responses throw ServiceException with the HTTP status,
 * and null parse results become empty collections.
 */
package tv.accedo.telstratv.service;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.core.ParamsBuilder;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.epg.ChannelsResponse;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.model.epg.EpgResponse;
import tv.accedo.telstratv.model.epg.TVChannel;
import tv.accedo.telstratv.service.contract.EpgService;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;

/**
 * TV guide service. Channels are selected by their triplet ids (comma separated); programme times
 * go over the wire in epoch seconds, as EpgProgram holds them.
 */
public class EpgServiceImpl extends BaseService implements EpgService {

    @Override
    public List<TVChannel> retrieveChannels(String triplets) throws ServiceException {
        ParamsBuilder params = new ParamsBuilder().addParameter("triplets", triplets);
        ChannelsResponse response = parse(apiClient().get(EndpointConstants.url(EndpointConstants.EPG_CHANNELS), params.build()),
                ChannelsResponse.class);
        // A null response, or one without a channel list, gives an empty list instead of null.
        return response == null || response.getChannels() == null ? new ArrayList<TVChannel>() : response.getChannels();
    }

    @Override
    public List<EpgProgram> retrieveCurrentPrograms(String triplets) throws ServiceException {
        // Passes the current time with starting=false, which asks for the programme on air at that
        // moment.
        return retrieveProgramsAt(triplets, System.currentTimeMillis(), false);
    }

    /**
     * Per channel, the first programme starting at or after 19:35 today, the time from which the
     * guide calls a programme "Tonight".
     */
    @Override
    public List<EpgProgram> retrieveTonightPrograms(String triplets) throws ServiceException {
        // The first argument is a day offset, so 0 means today; starting=true picks the first
        // programme beginning at or after that time.
        return retrieveProgramsAt(triplets, EpgUtil.getEpochTime(0, 19, 35), true);
    }

    /**
     * @param starting false for the programme airing at the time, true for the first one starting
     *                 at or after it
     */
    private List<EpgProgram> retrieveProgramsAt(String triplets, long timeMillis, boolean starting) throws ServiceException {
        // Milliseconds are converted to seconds by truncation, so 1,700,000,000,999 ms is sent as
        // 1700000000.
        ParamsBuilder params = new ParamsBuilder()
                .addParameter("triplets", triplets)
                .addParameter("time", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(timeMillis)))
                .addParameter("starting", String.valueOf(starting));
        EpgResponse response = parse(apiClient().get(EndpointConstants.url(EndpointConstants.EPG_PROGRAMS_AT), params.build()),
                EpgResponse.class);
        // A null parse result becomes an empty list.
        return response == null ? new ArrayList<EpgProgram>() : response.getAllPrograms();
    }

    @Override
    public Map<TVChannel, List<EpgProgram>> retrieveProgramsByChannel(Context context, List<TVChannel> channels, long dateFrom, long dateTill)
            throws ServiceException {
        // Triplets are comma-joined from the given channels; an empty list sends an empty triplets
        // value.
        List<String> ids = new ArrayList<>();
        for (TVChannel channel : channels) {
            ids.add(channel.getId());
        }
        ParamsBuilder params = new ParamsBuilder()
                .addParameter("triplets", TextUtils.join(",", ids))
                .addParameter("from", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(dateFrom)))
                .addParameter("till", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(dateTill)));
        // from and till are truncated to seconds in the same way as the time parameter of
        // retrieveProgramsAt.
        EpgResponse response = parse(apiClient().get(EndpointConstants.url(EndpointConstants.EPG_PROGRAMS), params.build()),
                EpgResponse.class);

        // keyed by the given channel objects, which the guide looks its rows up by
        Map<TVChannel, List<EpgProgram>> result = new LinkedHashMap<>();
        for (TVChannel channel : channels) {
            // A channel with no programmes in the response still gets an empty list, so the guide
            // finds a row for every channel it asked for.
            List<EpgProgram> programs = response == null ? null : response.getProgramsByChannelId(channel.getId());
            result.put(channel, programs != null ? programs : new ArrayList<EpgProgram>());
        }
        return result;
    }

    @Override
    public Map<TVChannel, List<EpgProgram>> retrieveProgramsByDay(Context context, List<TVChannel> channels, int day) throws ServiceException {
        // The window runs for exactly 24 hours from the start of the given day.
        long dayStart = EpgUtil.getEpochTime(day, 0, 0);
        return retrieveProgramsByChannel(context, channels, dayStart, dayStart + TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Day 0 from the start of the current hour until midnight, then day 1.
     */
    @Override
    public List<Map<TVChannel, List<EpgProgram>>> retrieveInitialPrograms(Context context, List<TVChannel> channels) throws ServiceException {
        long now = System.currentTimeMillis();
        // Rounds down to the hour on the epoch clock. For example, with now = 7,500,000 ms, the
        // remainder 7,500,000 % 3,600,000 = 300,000 gives 7,200,000.
        long hourStart = now - (now % TimeUnit.HOURS.toMillis(1));
        long tomorrow = EpgUtil.getEpochTime(1, 0, 0);
        long dayAfter = EpgUtil.getEpochTime(2, 0, 0);

        // Index 0 holds the rest of today and index 1 holds tomorrow; they are two separate
        // requests.
        List<Map<TVChannel, List<EpgProgram>>> result = new ArrayList<>();
        result.add(retrieveProgramsByChannel(context, channels, hourStart, tomorrow));
        result.add(retrieveProgramsByChannel(context, channels, tomorrow, dayAfter));
        return result;
    }

    @Override
    public EpgProgram retrieveProgramDetailsByReminder(ReminderItem reminderItem) throws ServiceException {
        // The reminder's programme event id is the second argument to get, and the body is parsed
        // as a single programme.
        return parse(apiClient().get(EndpointConstants.url(EndpointConstants.EPG_PROGRAM), reminderItem.getProgramEventId()),
                EpgProgram.class);
    }
}
