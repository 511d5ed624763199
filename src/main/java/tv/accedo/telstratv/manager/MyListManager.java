/*
 * Persists the user's list of assets in the MyListItems SQLite table through a MyListDBHelper
 * supplied by the caller, keyed by assetId. addToMyList and removeFromMyList both check
 * isAssetAdded first, so duplicates are not inserted, absent ids are not deleted, and listeners
 * hear only of changes that actually happened. Listeners are held weakly in a static list shared
 * by every instance. Separately, getAssetDetails runs one SpringboardDataProvider at a time and
 * cancels the previous one, and close stops that provider as well as closing the helper.
 */
package tv.accedo.telstratv.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.accedo.telstratv.db.MyListDBHelper;
import tv.accedo.telstratv.model.MyListItem;
import tv.accedo.telstratv.model.SpringboardViewModel;
import tv.accedo.telstratv.ui.activity.SpringboardActivity;
import tv.accedo.telstratv.ui.dataprovider.BaseDataProvider;
import tv.accedo.telstratv.ui.dataprovider.SpringboardDataProvider;

public class MyListManager {
    /**
     * Static and weak: shared by all instances, and a collected listener stops receiving callbacks
     * without being removed.
     */
    private static List<WeakReference<ChangeListener>> mListeners = new ArrayList<>();

    /**
     * Columns for the isAssetAdded query, of which only the row count is read.
     */
    private static final String projection[] = {
            "assetId",
            "title",
            "imageUrl",
            "assetType",
            "imageCategory"
    };

    private MyListDBHelper mDBHelper;
    /**
     * The most recent details request, kept so that the next request or close can cancel it.
     */
    private SpringboardDataProvider mSpringboardDataProvider;

    /**
     * The helper is passed in, so close here closes a helper that the caller may also hold.
     */
    public MyListManager(MyListDBHelper dbHelper) {
        mDBHelper = dbHelper;
    }

    /**
     * Null items and asset ids already stored are skipped, and no listener is told.
     */
    public void addToMyList(MyListItem item) {
        if (item == null || isAssetAdded(item.getAssetId())) return;

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("assetId", item.getAssetId());
        contentValues.put("title", item.getTitle());
        contentValues.put("imageUrl", item.getImageUrl());
        contentValues.put("assetType", item.getAssetType());
        contentValues.put("imageCategory", item.getImageCategory());

        db.insert("MyListItems", null, contentValues);
        notifyItemAdded(item.getAssetId());
    }

    /**
     * Both null and empty ids return early, because TextUtils.isEmpty covers both cases.
     */
    public void removeFromMyList(String assetId) {
        if (TextUtils.isEmpty(assetId) || !isAssetAdded(assetId)) return;

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String selection = "assetId = ?";
        String[] selectionArgs = {assetId};

        db.delete("MyListItems", selection, selectionArgs);
        notifyItemRemoved(assetId);
    }

    public boolean isAssetAdded(String assetId) {
        if (TextUtils.isEmpty(assetId)) return false;

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String selection = "assetId = ?";
        String[] selectionArgs = {assetId};
        // Counts the rows whose assetId matches the given id; a null cursor counts as absent.
        Cursor cursor = db.query("MyListItems", projection, selection, selectionArgs,"", "", "");

        if (cursor != null) {
            boolean result = false;

            if (cursor.getCount() > 0) {
                result = true;
            }

            cursor.close();
            return result;
        }

        return false;
    }

    /**
     * Returns every stored row in table order, or an empty list when there are none.
     */
    public List<MyListItem> getAllItems() {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        List<MyListItem> itemList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM MyListItems", null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String assetId = cursor.getString(cursor.getColumnIndexOrThrow("assetId"));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("imageUrl"));
                    String assetType = cursor.getString(cursor.getColumnIndexOrThrow("assetType"));
                    String imageCategory = cursor.getString(cursor.getColumnIndexOrThrow("imageCategory"));

                    itemList.add(new MyListItem(assetId, title, imageUrl, assetType, imageCategory));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return itemList;
    }

    /**
     * Get Asset Details
     * @param tmsId used as the assetId
     * @param dataManager DataManager Instance
     * @param listener Subscriber
     *
     */

    public void getAssetDetails(String tmsId, DataManager dataManager,
            BaseDataProvider.DataProviderListener<SpringboardViewModel> listener) {
        // Cancels the previous provider before the field is replaced, since the field is the only
        // handle kept to it.
        cancelLoadingAssetDetails();
        // tmsId is looked up with DataSource.TMS_ID, and the listener receives the
        // SpringboardViewModel through viewStart.
        mSpringboardDataProvider = new SpringboardDataProvider(tmsId, dataManager, SpringboardActivity.DataSource.TMS_ID);
        mSpringboardDataProvider.viewStart(listener);
    }

    public void addListener(ChangeListener listener) {
        if (listener != null && !isListenerAdded(listener)) {
            mListeners.add(new WeakReference<>(listener));
        }
    }

    public void removeListener(ChangeListener listener) {
        if (listener == null) return;
        Iterator<WeakReference<ChangeListener>> iterator = mListeners.listIterator();

        while (iterator.hasNext()) {
            WeakReference<ChangeListener> weakRef = iterator.next();

            if (weakRef.get() != null && weakRef.get().equals(listener)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Does nothing when no request has been made; a provider that has already finished still gets
     * cancelTask called.
     */
    public void cancelLoadingAssetDetails() {
        if (mSpringboardDataProvider != null) {
            mSpringboardDataProvider.cancelTask();
        }
    }

    public void close() {
        mDBHelper.close();
        cancelLoadingAssetDetails();
    }

    private boolean isListenerAdded(ChangeListener listener) {
        for (WeakReference<ChangeListener> listenerWeakRef : mListeners) {
            if (listenerWeakRef.get() != null && listenerWeakRef.get().equals(listener)) {
                return true;
            }
        }

        return false;
    }

    private void notifyItemAdded(String assetId) {
        // Callbacks run on the calling thread, once for each listener that is still reachable.
        for (WeakReference<ChangeListener> weakRef : mListeners) {
            if (weakRef.get() != null) {
                weakRef.get().onItemAdded(assetId);
            }
        }
    }

    private void notifyItemRemoved(String assetId) {
        for (WeakReference<ChangeListener> weakRef : mListeners) {
            if (weakRef.get() != null) {
                weakRef.get().onItemRemoved(assetId);
            }
        }
    }

    /**
     * Receives the assetId of each row that was actually inserted or deleted.
     */
    public interface ChangeListener {
        void onItemAdded(String assetId);
        void onItemRemoved(String assetId);
    }
}
