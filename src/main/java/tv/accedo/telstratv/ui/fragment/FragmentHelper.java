/*
 * Decides how tapping a live TV program responds: it either opens the springboard or shows a
 * program-options modal for viewing or pairing on a TV device. The single static method first
 * derives an analytics origin from the calling fragment's type. It then branches on the network
 * type and on whether the last device discovery found anything. When devices were found,
 * RokuManager's availability check chooses one callback, and each callback picks the option pair
 * to launch. defaultToSpringBoard adds MORE_INFO as a second option, and in the non-modal paths it
 * decides whether the springboard opens at all.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.Context;

import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.util.NetworkUtil;

public class FragmentHelper {
    public static void handleLiveTvProgram(final Context context,
                                           final BaseFragment fragment,
                                           final EpgProgram program,
                                           final boolean defaultToSpringBoard) {
        // Any fragment other than HomeFragment or EpgFragment keeps "home" as its analytics
        // origin, so the first branch below only restates the default.
        String from = "home";
        if (fragment instanceof HomeFragment) {
            from = "home";
        } else if (fragment instanceof EpgFragment) {
            from = "epg";
        }
        // Copied into a final local so the anonymous callback below can capture it.
        final String omnitureFrom = from;
        final RokuManager rokuManager = RokuManager.getInstance();
        // Read once before the availability check starts, so onOnlyTTV1Detected tests this
        // snapshot rather than the device that is current when the callback fires.
        final RokuDevice currentActiveDevice = rokuManager.getCurrentRokuDevice();

        // Relies on the count from an earlier discovery, since no new discovery starts here; a
        // count of zero skips the availability check entirely.
        boolean hasRokuDevice = rokuManager.getLastRokuDiscoveryCount() > 0;

        // When getNetworkType returns 0, device handling is bypassed. The springboard opens only
        // if defaultToSpringBoard is set; otherwise nothing happens.
        if (NetworkUtil.getNetworkType(context) == 0) {
            if (defaultToSpringBoard) {
                fragment.getMainActivity().switchSpringboard(program, omnitureFrom);
            }
        } else if (hasRokuDevice) {
            // checkDeviceAvailability decides which callback runs. Each callback either shows
            // program options or falls back to the springboard.
            rokuManager.checkDeviceAvailability(new RokuManager.DeviceCheckCallback() {
                @Override
                public void onTTVSupportsLiveTVActive() {
                    if (defaultToSpringBoard) {
                        // With defaultToSpringBoard the modal also offers MORE_INFO; without it
                        // the second option is null. The other callbacks follow the same pattern.
                        fragment.launchProgramOptions(program, ProgramOptionsFragment.Option.VIEW_ON_TTV_SUPPORT_LIVETV, ProgramOptionsFragment.Option.MORE_INFO, omnitureFrom);
                    } else {
                        fragment.launchProgramOptions(program, ProgramOptionsFragment.Option.VIEW_ON_TTV_SUPPORT_LIVETV, null, omnitureFrom);
                    }
                    //track omniture
                    OmnitureManager.trackModalTtvPaired(omnitureFrom, rokuManager.getCurrentRokuDevice());
                }

                @Override
                public void onOneTTVSupportsLiveTVDetected() {
                    if (defaultToSpringBoard) {
                        fragment.launchProgramOptions(program, ProgramOptionsFragment.Option.PAIR_AND_LAUNCH_ON_TTV_SUPPORT_LIVETV, ProgramOptionsFragment.Option.MORE_INFO, omnitureFrom);
                    } else {
                        fragment.launchProgramOptions(program, ProgramOptionsFragment.Option.PAIR_AND_LAUNCH_ON_TTV_SUPPORT_LIVETV, null, omnitureFrom);
                    }
                    // The single-device and multiple-device callbacks both record this same
                    // analytics event.
                    OmnitureManager.trackModalOnTtvSupportsLiveTVDetected(omnitureFrom);
                }

                @Override
                public void onMultipleTTVSupportsLiveTVDetected() {
                    if ((defaultToSpringBoard)) {
                        fragment.launchProgramOptions(program, ProgramOptionsFragment.Option.PAIR_AND_SELECTION_MULTIPLE_TTV_SUPPORT_LIVETV, ProgramOptionsFragment.Option.MORE_INFO, omnitureFrom);
                    } else {
                        fragment.launchProgramOptions(program, ProgramOptionsFragment.Option.PAIR_AND_SELECTION_MULTIPLE_TTV_SUPPORT_LIVETV, null, omnitureFrom);
                    }
                    OmnitureManager.trackModalOnTtvSupportsLiveTVDetected(omnitureFrom);
                }

                @Override
                public void onOnlyTTV1Detected() {
                    // Pairing is offered when no device was current at call time or that device
                    // was inactive. An active device goes straight to the springboard when
                    // defaultToSpringBoard is set; otherwise nothing is shown.
                    if (currentActiveDevice == null || !currentActiveDevice.isActive()) {
                        if (defaultToSpringBoard) {
                            fragment.launchProgramOptions(program, ProgramOptionsFragment.Option.PAIR_TTV, ProgramOptionsFragment.Option.MORE_INFO, omnitureFrom);
                        } else {
                            fragment.launchProgramOptions(program, ProgramOptionsFragment.Option.PAIR_TTV, null, omnitureFrom);
                        }
                    } else if (defaultToSpringBoard) {
                        fragment.getMainActivity().switchSpringboard(program, omnitureFrom);
                    }
                }

                @Override
                public void setCheckFromWhere(String from) {

                }
            });
        } else {
            // No device was found by the last discovery, so this takes the same fallback as the
            // no-network branch.
            if (defaultToSpringBoard) {
                fragment.getMainActivity().switchSpringboard(program, omnitureFrom);
            }
        }
    }
}
