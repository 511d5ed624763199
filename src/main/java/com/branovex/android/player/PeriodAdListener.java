/*
 * Turns timeline periods into ad start and completion callbacks on an AdInterface.
 * onTimelineChanged rebuilds a map from each ad period id to a placement code: 0 before any
 * content, 1 after content, and 2 for the trailing run of ads. onPeriodChanged completes any
 * running ad and starts a new Ad when the new period's id is in that map. PeriodInfoProvider
 * decides which periods are ads, and ads are only reported once a timeline has been received.
 */
package com.branovex.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdInterface;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.Timeline;

import java.util.HashMap;
import java.util.TreeMap;

class PeriodAdListener implements TimelineListener {
  private @NonNull AdInterface adInterface;
  private @NonNull PeriodInfoProvider periodInfoProvider;
  private @Nullable Ad currentAd;
  /**
   * Ordered by the period index recorded in periodOrder, so descendingKeySet walks ad ids from
   * last to first.
   */
  private @NonNull TreeMap<Object, Integer> adIdToPostionMap;
  private final @NonNull HashMap<Object, Integer> periodOrder = new HashMap<>();

  PeriodAdListener(@NonNull final AdInterface adInterface,
                   @NonNull final PeriodInfoProvider periodInfoProvider){
    this.adInterface = adInterface;
    this.periodInfoProvider = periodInfoProvider;
    this.adIdToPostionMap = new TreeMap<>(this::compareByPeriodOrder);
  }

  /**
   * Ids missing from periodOrder compare as -1. Example: an id first seen at index 3 sorts before
   * one at index 7.
   */
  private int compareByPeriodOrder(Object a, Object b) {
    Integer ia = periodOrder.get(a);
    Integer ib = periodOrder.get(b);
    return Integer.compare(ia == null ? -1 : ia, ib == null ? -1 : ib);
  }
  @Override
  public void onTimelineChanged(@NonNull Timeline timeline, Object manifest) {
    // Ads before any content get position 0, ads after content get position 1
    adIdToPostionMap.clear();
    periodOrder.clear();
    int consecutiveAd = 0;
    int position = 0;
    for (int i = 0; i < timeline.getPeriodCount(); i++) {
      final Timeline.Period period = new Timeline.Period();
      // Passing true fills period.id, which both maps are keyed by.
      timeline.getPeriod(i, period, true);
      PeriodInfoProvider.PeriodInfo info = periodInfoProvider.getPeriodInfo(period);
      if (info != null && info.isAd && period.id != null) { // non-ads period <id> may be null
        // A repeated id keeps the index where it first appeared.
        if (!periodOrder.containsKey(period.id)) {
          periodOrder.put(period.id, i);
        }
        adIdToPostionMap.put(period.id, position);
        // Counts only ads that follow content, and content periods reset the count, so pre-rolls
        // never become post-rolls. Trace [adA, content, adB, content, adC, adD]: A gets 0, B, C
        // and D get 1, and the count ends at 2.
        if (position != 0){
          consecutiveAd++;
        }
      }
      else{
        if (position == 0){
          position = 1;
        }
        consecutiveAd = 0;
      }
    }

    // marking last consecutive ads as postroll
    if (consecutiveAd > 0){
      // Rewrites exactly the last consecutiveAd ids to 2; in the trace, D and then C become 2
      // while B stays 1.
      for (Object key : adIdToPostionMap.descendingKeySet()){
        adIdToPostionMap.put(key, 2);

        consecutiveAd--;
        if (consecutiveAd == 0) break;
      }
    }
  }

  @Override
  public void onPeriodChanged(@Nullable Timeline.Period period) {
    // The running ad is completed on every period change, including a change into another ad or to
    // no period.
    if (currentAd != null) {
      Log.d("PeriodAdListener", "Complete the current ad");
      adInterface.adCompleted();
      currentAd = null;
    }

    if (period == null) {
      Log.d("PeriodAdListener", "No more periods");
      return;
    }

    if (period.id != null) {
      Integer position = adIdToPostionMap.get(period.id);
      if (position != null) {
        // Duration and window position come from the period, and position carries the placement
        // code from the timeline scan.
        currentAd = new Ad();
        currentAd.id = period.id.toString();
        currentAd.playerType = 1;
        currentAd.streamType = 0;
        currentAd.durationMs = period.getDurationMs();
        currentAd.positionMs = period.getPositionInWindowMs();
        currentAd.position = position;
        adInterface.adStarted(currentAd);
      } else {
        Log.d("PeriodAdListener", "Ignoring the non-ads period with Id " + period.id.toString());
      }
    } else {
      Log.d("PeriodAdListener", "Period Id is null, ignoring the period");
    }
  }
}
