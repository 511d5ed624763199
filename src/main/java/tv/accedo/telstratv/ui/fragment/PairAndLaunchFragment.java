/*
 * Shows the devices found on the network so the user can pair one and start the chosen program on
 * it, and decides where the back action goes. The program and an origin flag are put into the
 * arguments bundle by newInstance and read back in onCreate, which also builds the controller that
 * onCreateView then hands the inflated binding. While started, the fragment listens to the shared
 * device manager, and both onStart and every paired-devices change ask the controller to rebuild
 * the list. The controller calls back into getLcn and gotoDeviceEditScreen when a row is tapped.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.List;

import tv.accedo.telstratv.databinding.FragmentDiscoveredDevicesBinding;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.model.epg.EpgProgram;

public class PairAndLaunchFragment extends BaseFragment implements RokuManager.RokuManagerListener {
    private static final String KEY_EPG_PROGRAM = "program_key";
    private static final String KEY_FROM_TABLET_SPRING_BOARD = "from_tablet_spring_board_key";

    private FragmentDiscoveredDevicesBinding mBinding;
    private EpgProgram mEpgProgram;
    private boolean mFromTabletSpringBoard;
    private PairAndLaunchFragmentController mFragmentController;

    public static PairAndLaunchFragment newInstance(EpgProgram epg, boolean fromTabletSpringBoard) {
        PairAndLaunchFragment fragment = new PairAndLaunchFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_EPG_PROGRAM, epg);
        arguments.putBoolean(KEY_FROM_TABLET_SPRING_BOARD, fromTabletSpringBoard);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance; a null program is allowed here and handled in getLcn.
        mEpgProgram = getArguments().getParcelable(KEY_EPG_PROGRAM);
        mFromTabletSpringBoard = getArguments().getBoolean(KEY_FROM_TABLET_SPRING_BOARD);
        setHasOptionsMenu(true);
        // The controller must exist before onCreateView runs, because that method passes it the
        // binding straight away.
        mFragmentController = new PairAndLaunchFragmentController(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentDiscoveredDevicesBinding.inflate(inflater, container, false);
        // Until the binding is set, the controller's showPage returns at once, so no list is built
        // before a view exists.
        mFragmentController.setDiscoveredDevicesViewModelBinding(mBinding);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle("Connect Streambox");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and removing in onStop means list refreshes arrive only while the
        // fragment is started; the showPage call then builds the list from the devices already
        // detected.
        RokuManager.getInstance().addRokuManagerListener(this);
        mFragmentController.showPage();
    }

    @Override
    public void onStop() {
        super.onStop();
        RokuManager.getInstance().removeRokuManagerListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing before the super call drops every item already in the menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void gotoDeviceEditScreen(RokuDevice rokuDevice) {
        // The flag is always true from here; the controller calls this only for devices that lack
        // live TV support.
        boolean isLastDeviceInStack = true;
        switchContent(EditDeviceFragment.newInstance(rokuDevice, isLastDeviceInStack), true);
    }

    public String getLcn() {
        // With no program the fixed value "1" is returned, so the controller's launch call always
        // gets a non-null string.
        if(mEpgProgram != null) {
            return mEpgProgram.getLcn();
        }
        return "1";
    }

    @Override
    public void onPairedDevicesChanged(List<RokuDevice> pairedRokuDevices) {
        mFragmentController.showPage();
    }

    @Override
    public void onDiscoverStarted() {

    }

    @Override
    public void onDiscoverFinished(List<RokuDevice> detectedDevices) {

    }

    @Override
    public void onPrivateListeningStarted() {

    }

    @Override
    public void onPrivateListeningStopped() {

    }

    @Override
    public void onPrivateListeningError(String message) {

    }

    @Override
    public boolean onBackPressed() {
        // When opened from the tablet springboard, back returns to that springboard with the same
        // program and the tag "pairing", and the base class is not consulted.
        if(mFromTabletSpringBoard) {
            getMainActivity().switchSpringboard(mEpgProgram, "pairing");
            return false;
        }
        return super.onBackPressed();
    }
}
