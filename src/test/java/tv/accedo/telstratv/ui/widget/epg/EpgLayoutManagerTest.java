/*
 * Builds the guide grid from a fixed two-channel schedule and checks where programme cards land
 * after layout. FixedGuide answers the channel, initial and per-day requests inside each call,
 * with each day holding every programme that overlaps it, so the midnight programme reaches the
 * adapter, data manager and layout manager twice. layOut drives the measure and layout passes, and
 * cards finds the laid-out cards by title. x turns a time into the unscrolled horizontal position
 * that the assertions compare against.
 */
package tv.accedo.telstratv.ui.widget.epg;

import static org.junit.Assert.assertEquals;
import static tv.accedo.telstratv.testing.Waits.idle;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.model.epg.TVChannel;
import tv.accedo.telstratv.ui.widget.epg.adapter.EpgAdapter;
import tv.accedo.telstratv.ui.widget.epg.util.Callback;

/**
 * How the guide grid places programmes: one that runs into the next is cut at the next one's
 * start, and one that crosses midnight, which both days' lists hold, is placed once.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgLayoutManagerTest {

    /**
     * Milliseconds in a minute; x divides by it and the schedule multiplies by it, so both sides
     * use the same unit.
     */
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    @Test
    public void overlappingProgrammeIsCutAtTheNextStartAndOneCrossingMidnightIsPlacedOnce() {
        // Times are relative to the real clock, so Early always straddles the moment the test
        // runs.
        long now = System.currentTimeMillis();
        // Tomorrow at the start of the day in local time: add one day, then zero every field below
        // the hour.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long midnight = calendar.getTimeInMillis();

        // LinkedHashMap keeps channels in insertion order, and onRequestChannels passes that order
        // on as the row order.
        Map<TVChannel, List<EpgProgram>> schedule = new LinkedHashMap<>();
        // Early runs from 30 minutes ago to 60 minutes ahead, so it overruns Late, which starts 30
        // minutes ahead; the grid must end Early where Late begins.
        schedule.put(channel("0x1.0x1.0x1"), Arrays.asList(
                programme("Early", now - 30 * MINUTE, 90), programme("Late", now + 30 * MINUTE, 60)));
        // Night runs from an hour before midnight to an hour after, so FixedGuide.day puts it in
        // both day 0 and day 1.
        schedule.put(channel("0x1.0x1.0x2"), Arrays.asList(programme("Night", midnight - 60 * MINUTE, 120)));

        Context context = RuntimeEnvironment.getApplication();
        EpgView guide = new EpgView(context);
        EpgAttributeHolder attrs = guide.getAttributes();
        FixedGuide source = new FixedGuide(context, schedule, midnight);
        EpgAdapter<TVChannel, EpgProgram> adapter = new EpgAdapter<>(context, attrs, source);
        EpgDataManager<TVChannel, EpgProgram> dataManager = new EpgDataManager<>(guide, adapter, source, attrs, guide.getLoadingListener());
        EpgLayoutManager layoutManager = new EpgLayoutManager(guide, adapter, dataManager, attrs);
        // The parts are built in this order because each constructor takes the ones made before
        // it.
        guide.setDataComponents(source, adapter, dataManager, layoutManager);
        layOut(guide);

        View early = cards(guide, "Early").get(0);
        View late = cards(guide, "Late").get(0);
        assertEquals(x(attrs, now + 30 * MINUTE), late.getLeft());
        // Early's right edge meeting Late's left edge shows that the overrun was cut.
        assertEquals(late.getLeft(), early.getRight());

        // Around midnight the programme comes from both days' lists but lies there once, whole.
        int midnightX = x(attrs, midnight);
        // Subtracting half the 1000-pixel width puts midnight in the middle of the view, so cards
        // from both days' lists are laid out.
        layoutManager.scrollTo(midnightX - guide.getWidth() / 2, 0);
        layOut(guide);
        List<View> night = cards(guide, "Night");
        assertEquals(1, night.size());
        // If Night began before the grid's first time, its card starts at the grid start, so the
        // expected width is measured from the later of the two.
        long shownFrom = Math.max(midnight - 60 * MINUTE, attrs.getEpgStartTimeEpoch());
        assertEquals(x(attrs, midnight + 60 * MINUTE) - x(attrs, shownFrom), night.get(0).getWidth());
    }

    /** Where a time lies in the grid, unscrolled. */
    private static int x(EpgAttributeHolder attrs, long time) {
        // Long division truncates to whole minutes before scaling; with channels 200 wide and 5
        // pixels a minute, 30.5 minutes after the start maps to 200 + 30 * 5 = 350.
        return attrs.getChannelsWidth() + (int) ((time - attrs.getEpgStartTimeEpoch()) / MINUTE) * attrs.getMinuteWidth();
    }

    /**
     * Three rounds of idle followed by an exact 1000 by 600 measure and layout, so data delivered
     * during one pass is laid out by the next.
     */
    private static void layOut(EpgView guide) {
        for (int i = 0; i < 3; i++) {
            idle();
            guide.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            guide.layout(0, 0, 1000, 600);
        }
    }

    /**
     * Looks only at children attached to the grid, so a scrolled-off card is not counted, and a
     * programme placed twice gives two entries.
     */
    private static List<View> cards(EpgView guide, String title) {
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < guide.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = guide.getChildViewHolder(guide.getChildAt(i));
            if (holder instanceof EpgDataSource.ProgramItemViewHolder
                    && title.equals(((EpgDataSource.ProgramItemViewHolder) holder).mProgram.getTitle())) {
                cards.add(holder.itemView);
            }
        }
        return cards;
    }

    /**
     * Gson fills a TVChannel with both id and providerName set to the given id.
     */
    private static TVChannel channel(String id) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"providerName\":\"" + id + "\"}", TVChannel.class);
    }

    /**
     * startTime is written in seconds from the millisecond argument, duration in seconds from
     * minutes, and eventId repeats the title.
     */
    private static EpgProgram programme(String title, long start, int minutes) {
        return new Gson().fromJson("{\"title\":\"" + title + "\",\"eventId\":\"" + title + "\",\"startTime\":"
                + start / 1000 + ",\"duration\":" + minutes * 60 + "}", EpgProgram.class);
    }

    /** A guide whose channels and programmes are given; each day's answer holds what overlaps it. */
    private static class FixedGuide extends TTVEpgDataSource {
        /**
         * day looks every requested channel up here; onRequestChannels hands out exactly these
         * keys, and any other channel would make schedule.get return null.
         */
        private final Map<TVChannel, List<EpgProgram>> schedule;
        /**
         * Start of tomorrow: day 0 ends here and day 1 begins here.
         */
        private final long tomorrow;

        FixedGuide(Context context, Map<TVChannel, List<EpgProgram>> schedule, long tomorrow) {
            super(context);
            this.schedule = schedule;
            this.tomorrow = tomorrow;
        }

        @Override
        public Object onRequestChannels(Callback<List<TVChannel>> callback) {
            callback.execute(new ArrayList<>(schedule.keySet()));
            return null;
        }

        @Override
        public Object onRequestInitialPrograms(List<TVChannel> channels, Callback<List<Map<TVChannel, List<EpgProgram>>>> callback) {
            // Days 0 and 1 go out together, in that order.
            callback.execute(Arrays.asList(day(channels, 0), day(channels, 1)));
            return null;
        }

        @Override
        public Object onRequestProgramsByDay(List<TVChannel> channels, int day, Callback<Map<TVChannel, List<EpgProgram>>> callback) {
            callback.execute(day(channels, day));
            return null;
        }

        private Map<TVChannel, List<EpgProgram>> day(List<TVChannel> channels, int day) {
            // Day 0 covers the 24 hours before tomorrow and day 1 the 24 hours after; for day 1,
            // from is tomorrow and till is tomorrow plus one day.
            long from = tomorrow + (day - 1) * TimeUnit.DAYS.toMillis(1);
            long till = from + TimeUnit.DAYS.toMillis(1);
            Map<TVChannel, List<EpgProgram>> result = new LinkedHashMap<>();
            for (TVChannel channel : channels) {
                List<EpgProgram> programmes = new ArrayList<>();
                for (EpgProgram programme : schedule.get(channel)) {
                    // Keeps any programme that starts before the day ends and ends after it
                    // starts, so Night, which ends an hour into tomorrow, is in both days.
                    if (programme.getStartTime() < till && programme.getEndTime() > from) {
                        programmes.add(programme);
                    }
                }
                result.put(channel, programmes);
            }
            return result;
        }
    }
}
