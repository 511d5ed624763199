/*
 * The tests first turn triplet strings into TVChannel objects and then pass those same objects to
 * the programme lookups, so the returned maps are read with the channels the test already holds.
 * Times are compared against EpgUtil.getEpochTime and System.currentTimeMillis, so several
 * assertions depend on the day and hour of the run rather than on fixed timestamps. The last two
 * tests use EpgUtil.formatProgramStartTime for the day labels. They also build a ReminderItem from
 * a programme in tonight's listing and look that programme up again through it.
 */
package tv.accedo.telstratv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.model.epg.TVChannel;
import tv.accedo.telstratv.service.contract.EpgService;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;

/**
 * EpgService against the backend stand-in: channels of the user's triplets, and programmes by
 * channel and time as the guide, the live carousel and reminders read them.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgServiceTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final EpgService epg = ServiceManager.getEpgService();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void channelsOfTheTripletsComeByChannelNumber() throws Exception {
        // The second triplet here is Harbour One's, yet Harbour One comes back first, so the
        // result order follows the channels rather than the order of the input string.
        List<TVChannel> channels = epg.retrieveChannels("0x1010.0x0214.0x0224,0x1010.0x0211.0x0221");
        assertEquals(2, channels.size());
        assertEquals("Harbour One", channels.get(0).getName());
        assertEquals("10", channels.get(1).getLcn());
        // Logo URLs are absolute and start with the same backend base URL as the CMS pages.
        assertTrue(channels.get(1).getLogoUrl().startsWith(System.getProperty("telstratv.backend.url")));
    }

    @Test
    public void programmesOfADayAreKeyedByTheGuidesChannels() throws Exception {
        List<TVChannel> channels = epg.retrieveChannels("0x1010.0x0211.0x0221,0x1010.0x0213.0x0223");
        // The last argument is a day offset; 1 asks for tomorrow, matching the getEpochTime(1, 0,
        // 0) day start used below.
        Map<TVChannel, List<EpgProgram>> tomorrow = epg.retrieveProgramsByDay(context, channels, 1);
        assertEquals(2, tomorrow.size());
        // The map is read with the TVChannel objects that were passed in, so the keys must match
        // those instances.
        List<EpgProgram> harbour = tomorrow.get(channels.get(0));
        assertEquals(12, harbour.size());
        // Dividing by 1000 and multiplying back drops the milliseconds; for example 1700000000123
        // becomes 1700000000000, so the comparison only needs programme start times to carry whole
        // seconds.
        long dayStart = EpgUtil.getEpochTime(1, 0, 0) / 1000 * 1000;
        assertEquals(dayStart, harbour.get(0).getStartTime());
        assertEquals("Overnight News", harbour.get(0).getTitle());
        assertEquals("Harbour One", harbour.get(0).getChannelName());
        for (EpgProgram program : tomorrow.get(channels.get(1))) {
            assertEquals("0x1010.0x0213.0x0223", program.getChannelTripletId());
            // A programme belongs to the day if it overlaps it at all: it ends after the day
            // starts and starts less than 24 hours after that, so a show that runs across midnight
            // still counts.
            assertTrue(program.getEndTime() > dayStart && program.getStartTime() < dayStart + TimeUnit.DAYS.toMillis(1));
        }

        // Two maps come back: the first holds programmes around the current hour, and the second
        // matches the tomorrow listing above, because its first start equals dayStart.
        List<Map<TVChannel, List<EpgProgram>>> initial = epg.retrieveInitialPrograms(context, channels);
        assertEquals(2, initial.size());
        assertSame(channels.get(0), initial.get(0).keySet().iterator().next());
        long now = System.currentTimeMillis();
        EpgProgram first = initial.get(0).get(channels.get(0)).get(0);
        // now - now % one hour rounds down to the top of the epoch hour; for example 10:47:12
        // gives 10:00:00, and the first programme must be airing at that instant.
        assertTrue(first.getStartTime() <= now - now % TimeUnit.HOURS.toMillis(1) && first.getEndTime() > now - now % TimeUnit.HOURS.toMillis(1));
        assertEquals(dayStart, initial.get(1).get(channels.get(0)).get(0).getStartTime());
    }

    @Test
    public void liveCarouselGetsOneProgrammePerChannelNowAndTonight() throws Exception {
        String triplets = "0x1010.0x0211.0x0221,0x1010.0x0212.0x0222";
        long now = System.currentTimeMillis();
        // One programme per channel is expected, and each must be on air at the moment read just
        // before the call.
        List<EpgProgram> current = epg.retrieveCurrentPrograms(triplets);
        assertEquals(2, current.size());
        for (EpgProgram program : current) {
            assertTrue(program.getStartTime() <= now && now < program.getEndTime());
        }

        List<String> tonight = new ArrayList<>();
        for (EpgProgram program : epg.retrieveTonightPrograms(triplets)) {
            // The comparison is in whole seconds because getEpochTime may carry milliseconds that
            // programme times lack, so every programme in tonight's listing must start at today's
            // 20:30 to the second.
            assertEquals(EpgUtil.getEpochTime(0, 20, 30) / 1000, program.getStartTime() / 1000);
            tonight.add(program.getChannelName() + ": " + program.getTitle());
        }
        // Comparing the joined string fixes both the channel order and the pairing of each channel
        // name with its title.
        assertEquals("[Harbour One: Harbour Lights, Coastline TV: Paper Satellites]", tonight.toString());
    }

    @Test
    public void aProgrammeIsLabelledTonightFromSevenThirtyFiveAndTomorrowFromMidnight() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 19);
        start.set(Calendar.MINUTE, 35);
        start.set(Calendar.SECOND, 0);
        // Clearing seconds and milliseconds gives exactly 19:35:00.000 today in the default time
        // zone.
        start.set(Calendar.MILLISECOND, 0);
        assertEquals("Tonight", EpgUtil.formatProgramStartTime(start.getTimeInMillis()).first);
        // Adding one to DAY_OF_MONTH lets Calendar roll over month and year ends, and zeroing hour
        // and minute then gives midnight at the start of tomorrow.
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        assertEquals("Tomorrow", EpgUtil.formatProgramStartTime(start.getTimeInMillis()).first);
    }

    @Test
    public void aRemindersProgrammeIsFoundByItsEventId() throws Exception {
        EpgProgram tonight = epg.retrieveTonightPrograms("0x1010.0x0213.0x0223").get(0);
        // The reminder copies the event id, programme id, title, start, triplet and channel name
        // from tonight's listing; the five-minute offset and the final 1 only fill the
        // constructor.
        ReminderItem reminder = new ReminderItem(tonight.getEventId(), tonight.getProgramId(), tonight.getTitle(),
                tonight.getStartTime(), ReminderItem.TimeOffset.FIVE_MINS, tonight.getChannelTripletId(), tonight.getChannelName(), 1);
        EpgProgram details = epg.retrieveProgramDetailsByReminder(reminder);
        assertEquals("Night Shift Protocol", details.getTitle());
        // The details must describe the same airing, so their start matches the listing's start to
        // the millisecond.
        assertEquals(tonight.getStartTime(), details.getStartTime());
        assertEquals("MV000103", details.getTmsId());
    }
}
