/*
 * Reads a wishlist response whose JSON series key maps to tv. The getters return fixed-size list
 * views of the arrays, or an empty immutable list when an array is absent.
 */
package tv.accedo.telstratv.model.bo;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WishListResponse {
	public WishlistAsset[] movies;

	@SerializedName("series")
	public WishlistAsset[] tv;

	public List<WishlistAsset> getMovies() {
		return movies != null ? Arrays.asList(movies) : Collections.EMPTY_LIST;
	}

	public List<WishlistAsset> getTVs() {
		return tv != null ? Arrays.asList(tv) : Collections.EMPTY_LIST;
	}
}
