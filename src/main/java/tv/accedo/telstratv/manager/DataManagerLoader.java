/*
 * Fills the shared DataManager from remote services on a background AsyncTask and then tells
 * registered listeners whether loading succeeded. LoadTask fetches the update, the offers and the
 * feature list in that order, then the global preference, then refreshes session state and the
 * postcode mapping. A ServiceException in the first group or the last group ends the load as an
 * error, while a failing global preference is ignored. Once the feature list is in, a main-thread
 * timer fetches it again after 30 minutes, and each successful fetch schedules the next one.
 */
package tv.accedo.telstratv.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.AppFeatures;
import tv.accedo.telstratv.model.OffersResponse;
import tv.accedo.telstratv.model.UpdateResponse;
import tv.accedo.telstratv.model.bo.GlobalPreference;
import tv.accedo.telstratv.service.ServiceManager;

/**
 * Responsible for data fetching required by DataManager.
 */
public class DataManagerLoader {

	public interface DataManagerListener {
		void onDataReady(DataManager dataManager);
		void onDataError();
	}

	private List<DataManagerListener> dataManagerListenerList = new ArrayList<>();
	private DataManager dataManager;
	/**
	 * Set on the calling thread by load and cleared on the main thread in onPostExecute. A load
	 * call made while it is true does nothing, so only one LoadTask runs at a time.
	 */
	private volatile boolean isLoading;

	public DataManagerLoader() {
		this.dataManager = DataManager.getInstance();
	}

	/**
	 * No duplicate check, so adding the same listener twice delivers each event twice.
	 */
	public void addDataManagerListener(DataManagerListener dataManagerListener) {
		this.dataManagerListenerList.add(dataManagerListener);
	}

	public void removeDataManagerListener(DataManagerListener dataManagerListener) {
		this.dataManagerListenerList.remove(dataManagerListener);
	}

	public void load(Context context) {
		if (this.isLoading) {
			return;
		}

		this.isLoading = true;
		// Runs on the shared thread pool; the context is passed as the task's only argument and
		// read back as contexts[0].
		new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
	}

	public DataManager getDataManager() {
		return this.dataManager;
	}

	private class LoadTask extends AsyncTask<Context, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Context... contexts) {
			Context context = contexts[0];
			try {
				//datamanager init
				UpdateResponse updateResponse = ServiceManager.getCmsService().retrieveUpdate(context);
				// Each response is stored as soon as it arrives, so if a later call fails, the
				// earlier values stay in the DataManager even though listeners get onDataError.
				dataManager.setUpdateResponse(updateResponse);

				OffersResponse offersResponse = ServiceManager.getCmsService().retrieveOffers(context);
				dataManager.setOffersResponse(offersResponse);

				AppFeatures appFeaturesList = ServiceManager.getCmsService().retrieveFeatureList();
				// All three calls store the same list, and each call updates a single flag.
				dataManager.setVimondEnabledStatus(appFeaturesList); // for Vimond enable/disable check
				dataManager.setOKAPIStatus(appFeaturesList) ;
				dataManager.setDVBankAcEnabledStatus(appFeaturesList);

				// Started before the global preference and session steps, so the refresh timer
				// runs even if those later steps fail.
				launchToggleHeartBeatTimer();
			} catch (ServiceException e) {
				e.printStackTrace();
				return false;
			}

			try {
				GlobalPreference globalPreference = ServiceManager.getLoginService().retrieveGlobalPreference();
				dataManager.setGlobalPreference(globalPreference);
			} catch (Exception e) {
				// do nothing! get global preference may be failed when service failed.
			}
			try {
				updateSession(context);
				updatePostcodeMapping(context);
			} catch (ServiceException e2) {
				e2.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread, so listeners are called there. The flag is cleared before
			// notifying, which lets a listener call load again.
			isLoading = false;
			if (result) {
				notifyReady();
			} else {
				notifyError();
			}
		}
	}

	private void updateSession(Context context) throws ServiceException {
		SessionManager sessionManager = dataManager.getSessionManager();
		// The network status is refreshed only when the user is not logged in.
		if (!sessionManager.isLoggedIn()) {
			//retrieve latest network status
			sessionManager.refreshNetworkStatus();
			if (!sessionManager.isMobileAuthenticated()) {
				// no muid, nothing to refresh
				String log = "No muid retrieved, skip refreshing offer by MUID, is wifi auth: " + sessionManager.isWifiAuthenticated();
			}
		}
	}

	private void updatePostcodeMapping(Context context) {
		// let's do the sync here
		PostcodeMappingManager postcodeMappingManager = new PostcodeMappingManager(context);
		postcodeMappingManager.updateMappingIfNeeded();
	}

	private void notifyReady() {
		// Copies the list, so a listener can remove itself while being notified.
		for (DataManagerListener listener : new ArrayList<>(dataManagerListenerList)) {
			listener.onDataReady(dataManager);
		}
	}

	private void notifyError() {
		for (DataManagerListener listener : new ArrayList<>(dataManagerListenerList)) {
			listener.onDataError();
		}
	}

	/**
	 * 1800 seconds gives the delay: 1800 × 1000 = 1,800,000 ms, or 30 minutes. The runnable runs
	 * on the main looper and only starts a background fetch, using the context stored in the
	 * DataManager.
	 */
	public void launchToggleHeartBeatTimer(){

		Handler handler = new Handler(Looper.getMainLooper());
		final long delay = TimeUnit.SECONDS.toMillis(1800);
		handler.removeCallbacksAndMessages(null);

		handler.postDelayed(() -> {
			new RetrieveFetauresList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataManager.getAppContext());
		}, delay);

	}


	/**
	 * Refreshes the feature list and the isVimondEnabled and isOKAPIEnabled flags. Success
	 * schedules the timer again, while a ServiceException ends the cycle, because nothing else
	 * schedules another run.
	 */
	private class RetrieveFetauresList extends AsyncTask<Context, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Context... contexts) {
			try {
				final AppFeatures appFeatureList;
				appFeatureList = ServiceManager.getCmsService().retrieveFeatureList();
				dataManager.setVimondEnabledStatus(appFeatureList);
				dataManager.setOKAPIStatus(appFeatureList) ;
				launchToggleHeartBeatTimer();
				return true;
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			return false;
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {

		}

	}

}
