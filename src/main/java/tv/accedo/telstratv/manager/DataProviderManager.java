/*
 * Keeps data providers by string id and lets a caller schedule a provider for removal 700 ms
 * later; fetching the same id again before then cancels the pending removal. Removal takes the
 * provider out of the map and calls destroy on it. The handler holds the manager only weakly, so a
 * queued message does not keep the manager alive.
 */
package tv.accedo.telstratv.manager;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import tv.accedo.telstratv.ui.dataprovider.BaseDataProvider;

/**
 * DataProvider manager using weak reference
 */
public class DataProviderManager {

	private static class PresenterHandler extends Handler{
		private final WeakReference<DataProviderManager> dataProviderManagerReference;

		PresenterHandler(DataProviderManager dataProviderManager){
			this.dataProviderManagerReference = new WeakReference<>(dataProviderManager);
		}

		@Override
		public void handleMessage(Message msg) {
			DataProviderManager dataProviderManager = dataProviderManagerReference.get();
			if (dataProviderManager != null) {
				if(msg.obj != null) {
					dataProviderManager.removeAndDestroy(String.valueOf(msg.obj));
				}
			}
		}

	};

	private HashMap<String, BaseDataProvider> dataProviderMap = new HashMap<>();
	private PresenterHandler handler = new PresenterHandler(this);

	public BaseDataProvider getDataProvider(String id) {
		// Messages use what = 100 and the interned id as obj. Interning makes equal ids the same
		// object, which removeMessages needs because it matches obj by reference.
		handler.removeMessages(100, id == null ? null : id.intern());
		return dataProviderMap.get(id);
	}

	public void addDataProvider(String id, BaseDataProvider dataProvider) {
		dataProviderMap.put(id, dataProvider);
	}

	public void removeDataProviderDelayed(String id) {
		this.removeAndDestroyDelayed(id, 700);
	}

	private void removeAndDestroyDelayed(String id, long delay) {
		final Message message = handler.obtainMessage(100, id == null ? null : id.intern());
		handler.sendMessageDelayed(message, delay);
	}

	/**
	 * Does nothing if the id is absent, for example when it was already removed.
	 */
	private void removeAndDestroy(String id) {
		BaseDataProvider baseDataProvider = dataProviderMap.get(id);
		if (baseDataProvider != null) {
			dataProviderMap.remove(id);
			baseDataProvider.destroy();
		}
	}

}
