/*
 * Checks that MyListManager stores an asset id at most once and tells its listener only of adds
 * and removals that changed the table. The listener writes each change into a list as +id or -id,
 * so the whole sequence is compared as one string at the end.
 */
package tv.accedo.telstratv.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.db.MyListDBHelper;
import tv.accedo.telstratv.model.MyListItem;

/**
 * MyListManager's queries on the MyListItems table and the changes it tells its listeners of.
 */
@RunWith(RobolectricTestRunner.class)
public class MyListManagerTest {

    private final MyListManager myList = new MyListManager(new MyListDBHelper(RuntimeEnvironment.getApplication()));
    private final List<String> changes = new ArrayList<>();
    private final MyListManager.ChangeListener listener = new MyListManager.ChangeListener() {
        @Override
        public void onItemAdded(String assetId) {
            changes.add("+" + assetId);
        }

        @Override
        public void onItemRemoved(String assetId) {
            changes.add("-" + assetId);
        }
    };

    /**
     * Detaches the listener and closes the database helper after each test.
     */
    @After
    public void close() {
        myList.removeListener(listener);
        myList.close();
    }

    @Test
    public void anAssetIsKeptOnceAndOnlyRealChangesAreTold() {
        myList.addListener(listener);
        myList.addToMyList(new MyListItem("MV000101", "The Long Tide", "http://img/1", "movie", "poster"));
        // The same asset again: there is no second row and no second +MV000101 in the changes.
        myList.addToMyList(new MyListItem("MV000101", "The Long Tide", "http://img/1", "movie", "poster"));
        myList.addToMyList(new MyListItem("SH000201", "Harbour Lights", "http://img/2", "series", "keyart"));
        // Removing an id that is not in the list gives no -MV999999.
        myList.removeFromMyList("MV999999");

        List<MyListItem> items = myList.getAllItems();
        assertEquals(2, items.size());
        // Index 1 is the second asset added, so items come back in the order they were added.
        assertEquals("Harbour Lights", items.get(1).getTitle());
        assertEquals("keyart", items.get(1).getImageCategory());
        assertTrue(myList.isAssetAdded("SH000201"));

        myList.removeFromMyList("MV000101");
        assertFalse(myList.isAssetAdded("MV000101"));
        assertEquals("[+MV000101, +SH000201, -MV000101]", changes.toString());
    }
}
