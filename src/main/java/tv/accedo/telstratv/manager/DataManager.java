/*
 * Holds app-wide state in a lazily created single instance: helpers built by init from a Context,
 * plus responses and feature lists that loaders store through setters. init must run before
 * getSettings, getSessionManager, getLocationHelper, isTablet or getApplicationUserAgent return
 * anything usable, because those read fields that init fills. isInitialized returns true only once
 * a context is set and a feature list has been stored, either through the set...Status methods or
 * through setEnabledAppFeatures. Most setters and getters are synchronized on the instance, so
 * values written by a background loader are visible to readers on other threads.
 */
package tv.accedo.telstratv.manager;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.location.LocationHelper;
import tv.accedo.telstratv.model.AppFeatures;
import tv.accedo.telstratv.model.Config;
import tv.accedo.telstratv.model.DeviceSpec;
import tv.accedo.telstratv.model.FeatureToggleState;
import tv.accedo.telstratv.model.OffersResponse;
import tv.accedo.telstratv.model.UpdateResponse;
import tv.accedo.telstratv.model.VimondPlaybackDetails;
import tv.accedo.telstratv.model.bo.GlobalPreference;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.util.Settings;

/**
 * Singleton that provides all data across the app.
 */
public class DataManager {
	/**
	 * Created by the first getInstance call. The constructor is public, so other instances with
	 * their own state can also exist.
	 */
	private static DataManager INSTANCE;

	private DeviceSpec deviceSpec;
	private Settings settings;
	private SessionManager sessionManager;
	private LocationHelper locationHelper;

	private Config config;
	private VimondPlaybackDetails vimondPlaybackDetails;
	private UpdateResponse updateResponse;
	private OffersResponse offersResponse;
	private AppFeatures appFeatureList;
	private GlobalPreference globalPreference;
	private Context appContext;
	private File cacheDir;
	private String playerToken;
	/**
	 * These boxed flags start false and stay false until a feature list containing the matching
	 * feature name is processed.
	 */
	private Boolean isVimondEnabled = false;
	private Boolean isOKAPIEnabled = false;
	private Boolean isDVBankAcEnabled = false;

	public DataManager() {

	}

	/**
	 * Builds the helpers from the given context. LocationHelper receives this instance, so it sees
	 * the same shared state.
	 */
	public synchronized void init(Context context) {

		this.appContext = context;
		this.deviceSpec = new DeviceSpec(appContext);
		this.settings = new Settings(context);
		this.sessionManager = new SessionManager(context, ServiceManager.getUserService());
		this.locationHelper = new LocationHelper(this);

	}
	/**
	 * Clears only the context and the cache directory; every other field keeps its value, and
	 * isInitialized returns false afterwards.
	 */
	public synchronized void destroy() {
		this.appContext = null;
		this.cacheDir = null;
	}

	public synchronized boolean isInitialized() {
		// Both checks are needed, because init alone leaves appFeatureList null until a feature
		// list has been stored.
		return appContext != null && appFeatureList != null;
	}



	public Context getAppContext() {
		return appContext;
	}

	public File getCacheDir() {
		return cacheDir;
	}

	public DeviceSpec getDeviceSpec() {
		return deviceSpec;
	}

	/**
	 * Throws NullPointerException if init has not run, since deviceSpec is then null.
	 */
	public boolean isTablet() {
		return deviceSpec.isTablet();
	}

	public synchronized void setConfig(Config config) {
		this.config = config;
	}

	public synchronized Config getConfig() {
		return config;
	}

	public synchronized  void setPlayerJWTToken(String playerToken){
		this.playerToken  = playerToken;
	}

	public synchronized  void setVimondPlaybackDetails(VimondPlaybackDetails vimondPlaybackDetails){
		this.vimondPlaybackDetails  = vimondPlaybackDetails;
	}

	public synchronized VimondPlaybackDetails  getVimondPlaybackDetails(){
		return vimondPlaybackDetails ;
	}

	public synchronized UpdateResponse getUpdateResponse() {
		return updateResponse;
	}

	public synchronized String getPlayerJWTToken(){
		return playerToken;
	}

	public synchronized void setUpdateResponse(UpdateResponse updateResponse) {
		this.updateResponse = updateResponse;
	}

	public synchronized OffersResponse getOffersResponse() {
		return offersResponse;
	}

	public synchronized void setOffersResponse(OffersResponse offersResponse) {
		this.offersResponse = offersResponse;
	}

	public synchronized void setEnabledAppFeatures(AppFeatures appFeatureList) {
		this.appFeatureList = appFeatureList;
	}

	/**
	 * Stores the list, then scans every entry. When several entries match the name, the last one
	 * decides; when none matches, the flag keeps its previous value; a null list changes nothing.
	 * Example: a matching state of "On" sets true, and "off" sets false.
	 */
	public synchronized  void setVimondEnabledStatus(AppFeatures appFeatureList){
		if(appFeatureList != null){
			setEnabledAppFeatures(appFeatureList);
			for (FeatureToggleState state : appFeatureList.features) {
				if(state.getFeatureName().toUpperCase().equalsIgnoreCase("vimond")) {
					if (state.getFeatureState().toUpperCase().equalsIgnoreCase("on")) {
						isVimondEnabled = true;
					}else {
						isVimondEnabled = false;
					}
				}
			}
		}
		String log = "Setting Vimond status to : "+isVimondEnabled;

	}

	/**
	 * Same scan as setVimondEnabledStatus, applied to isOKAPIEnabled.
	 */
	public synchronized  void setOKAPIStatus(AppFeatures appFeatureList){
		if(appFeatureList != null){
			setEnabledAppFeatures(appFeatureList);
			for (FeatureToggleState state : appFeatureList.features) {
				if(state.getFeatureName().toUpperCase().equalsIgnoreCase("ApigeeOkapi")) {
					if (state.getFeatureState().toUpperCase().equalsIgnoreCase("on")) {
						isOKAPIEnabled = true;
					}else {
						isOKAPIEnabled = false;
					}
				}
			}
		}
		String log = "Setting OKAPI status to : "+isOKAPIEnabled;
	}


	/**
	 * Same scan again, applied to isDVBankAcEnabled.
	 */
	public synchronized  void setDVBankAcEnabledStatus(AppFeatures appFeatureList){
		if(appFeatureList != null){
			setEnabledAppFeatures(appFeatureList);
			for (FeatureToggleState state : appFeatureList.features) {
				if(state.getFeatureName().toUpperCase().equalsIgnoreCase("isDVBankAcEnabled")) {
					if (state.getFeatureState().toUpperCase().equalsIgnoreCase("on")) {
						isDVBankAcEnabled = true;
					}else {
						isDVBankAcEnabled = false;
					}
				}
			}
		}
		String log = "Setting OKAPI status to : "+isOKAPIEnabled;
	}




	public synchronized AppFeatures getAppFeatures() {
		return appFeatureList;
	}

	public synchronized Boolean isVimondEnabled() {
		return isVimondEnabled;
	}

	public synchronized Boolean isOKAPIEnabled() {
		return isOKAPIEnabled;
	}

	public synchronized  Boolean isDVBankAcEnabled(){
		return isDVBankAcEnabled;
	}

	/**
	 * Builds a new AppFeatures holding only the states whose value is ON in any letter case, and
	 * leaves the stored list untouched. It expects a list to be stored already, because
	 * getAppFeatures otherwise returns null. Example: states A=on, B=OFF and C=On give a result
	 * containing A and C.
	 */
	public synchronized AppFeatures getEnabledAppFeatures() {
		AppFeatures enabledAppFeatureList = new AppFeatures() ;
		List<FeatureToggleState> enabledFeatures = new ArrayList<FeatureToggleState>() ;
		for(FeatureToggleState state : getAppFeatures().features){
			if("ON".equalsIgnoreCase(state.getFeatureState())){
				enabledFeatures.add(state) ;
			}
		}
		enabledAppFeatureList.features = enabledFeatures ;
		return enabledAppFeatureList;
	}



	/**
	 * Not synchronized; the first caller creates the instance on demand.
	 */
	public static DataManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DataManager();
		}

		return INSTANCE;
	}

	public Settings getSettings() {
		return settings;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	public LocationHelper getLocationHelper() {
		return locationHelper;
	}

	public void setGlobalPreference(GlobalPreference globalPreference) {
		this.globalPreference=globalPreference;
	}

	public GlobalPreference getGlobalPreference() {
		return this.globalPreference;
	}

	public String getApplicationUserAgent() {
		String userAgent ;
		// Example: an app_name resource of "App" and a version name of "2.1" give
		// "App-Android-2.1". Requires init, so that the context and deviceSpec are set.
		userAgent =getAppContext().getResources().getString(R.string.app_name) + "-Android-" + getDeviceSpec().getVersionName();
		return userAgent;
	}
}
