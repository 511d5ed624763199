package tv.accedo.telstratv.model.bo;

import java.util.List;

/**
 * One titled row of the wishlist: Box Office or local (My List) movies or TV shows.
 */
public class WishListCarousel {
	public enum Type {
		BO_MOVIE,
		BO_TV,
		TTV_MOVIE,
		TTV_TV
	}

	private final Type type;
	private final List<WishListCarouselItem> data;
	private final String title;

	public WishListCarousel(Type type, List<WishListCarouselItem> data, String title) {
		this.type = type;
		this.data = data;
		this.title = title;
	}

	public Type getType() {
		return type;
	}

	public List<WishListCarouselItem> getData() {
		return data;
	}

	public String getTitle() {
		return title;
	}
}
