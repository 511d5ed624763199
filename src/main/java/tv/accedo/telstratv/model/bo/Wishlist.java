/*
 * Serializable wishlist of movie and series assets, with series read from the JSON series key.
 */
package tv.accedo.telstratv.model.bo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Wishlist implements Serializable {
	private static final long serialVersionUID = -1126482073707134472L;

	public BoAsset[] movies;

	@SerializedName("series")
	public BoAsset[] tv;
}
