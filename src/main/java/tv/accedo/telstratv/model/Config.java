/*
 * Holds the shelf list from the config JSON and looks up shelves by id or by name, returning null
 * when nothing matches.
 */
package tv.accedo.telstratv.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Config {
    @SerializedName(value = "shelves")
    @Expose
    List<Shelf> shelves;

    public Config(List<Shelf> shelves) {
        this.shelves = shelves;
    }

    public List<Shelf> getShelves() {
        return shelves;
    }

    public Shelf findShelfById(int id) {
        for (Shelf shelf : shelves) {
            if (id == shelf.getId()) {
                return shelf;
            }
        }

        return null;
    }

    /**
     * An empty or null name returns null. A case-insensitive match on the whole name wins first;
     * only after that, if the name has a space, is each word tried in turn against every shelf.
     * Example: "Kids Movies" with shelves Movies and Kids has no whole match, so the word Kids is
     * tried first and returns the Kids shelf.
     */
    public Shelf findShelfByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (Shelf shelf : shelves) {
                if (name.equalsIgnoreCase(shelf.getName())) {
                    return shelf;
                }
            }

            if (name.contains(" ")) {
                String[] array = name.split(" ");
                if (array != null && array.length > 0) {
                    for (String shelfNameElement : array) {
                        for (Shelf shelf : shelves) {
                            if (shelfNameElement.equalsIgnoreCase(shelf.getName())) {
                                return shelf;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
