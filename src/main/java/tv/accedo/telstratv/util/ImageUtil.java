package tv.accedo.telstratv.util;

import android.text.TextUtils;

import java.util.List;

import tv.accedo.telstratv.model.UniversalAssetImage;

public class ImageUtil {

	/*
	 * Picks the image closest to 16:9, preferring KEY_ART over POSTER, then the widest one.
	 */
	public static UniversalAssetImage findBestSpringboardtImage(List<UniversalAssetImage> assetImages) {
		UniversalAssetImage bestImage = null;
		if (assetImages != null && !assetImages.isEmpty()) {
			final int SCORE_RATIO_DIFF = 256 * 256 * 256; // ratio weight is more than type
			final int SCORE_TYPE = 16 * 256 * 256; // type weight is more than width
			final UniversalAssetImage.ImageType TYPE_PRECEDENCE[] = {UniversalAssetImage.ImageType.KEY_ART, UniversalAssetImage.ImageType.POSTER};
			
			int maxWidth = 0;
			// The maximum width is found first so the width term is never negative and is 0 for
			// the widest image.
			for (UniversalAssetImage image : assetImages) {
				if (image.getWidth() > maxWidth)
					maxWidth = image.getWidth();				
			}			
			
			int bestScore = Integer.MAX_VALUE;
			for (UniversalAssetImage image : assetImages) {
				// One type step (1,048,576) weighs the same as a ratio error of 0.0625. Types
				// outside the list get penalty 2. An exact 16:9 KEY_ART at maximum width scores 0,
				// which ends the loop.
				int score = (int) (Math.abs( image.getRatioFloat() - (16.0f/9) ) * SCORE_RATIO_DIFF) +
						    getTypePenaltyWeight(TYPE_PRECEDENCE, image.getImageType()) * SCORE_TYPE +
						    (maxWidth - image.getWidth());
				if (score < bestScore) {
					bestScore = score;
					bestImage = image;
					if (bestScore == 0)
						break;
				}
			}
		}
		return bestImage;
	}

	public static UniversalAssetImage findBestSearchResultImage(List<UniversalAssetImage> assetImages) {
		UniversalAssetImage bestImage = null;
		if (assetImages != null && !assetImages.isEmpty()) {
			// Prefers posters, then the ratio closest to 2:3
			final int SCORE_RATIO_DIFF = 256 * 256;
			final int SCORE_TYPE = 16 * 256 * 256;
			final UniversalAssetImage.ImageType PREFERRED_TYPE = UniversalAssetImage.ImageType.POSTER;
			
			int bestScore = Integer.MAX_VALUE;
			for (UniversalAssetImage image : assetImages) {
				// 1/1.5 is about 0.667, a 2:3 portrait ratio. The non-poster penalty of 1,048,576
				// equals a ratio error of 16, so any poster beats any non-poster.
				int score = (int) (Math.abs( image.getRatioFloat() - ( 1.0f / 1.5f) ) * SCORE_RATIO_DIFF);
				if (image.getImageType() != PREFERRED_TYPE)
					score += SCORE_TYPE;
				if (score < bestScore) {
					bestScore = score;
					bestImage = image;
					if (bestScore == 0)
						break;
				}
			}
		}
		return bestImage;
	}	
	
	  /**
	   * Returns the index of the type in the precedence list. Unlisted types get the list length
	   * and rank after all listed ones. A null or empty list gives 0.
	   */
	  private static int getTypePenaltyWeight(UniversalAssetImage.ImageType typePrecendence[], UniversalAssetImage.ImageType imgType) {
		if (typePrecendence != null && typePrecendence.length != 0) {
			for (int i = 0; i < typePrecendence.length; ++i)
			    if (typePrecendence[i] == imgType)
			    	return i;
			return typePrecendence.length;
		}
		return 0;
	}	
	  
	/**
	 * Convertor to image resize url
	 * Does not call for 0 width and returns url as is
	 * @param originalUrl
	 * @param width
	 * @return the url with the resize parameter, or an empty string for an empty url
	 */
	public static String getResizeUrl(String originalUrl, int width) {
		// A "?" already in the URL makes the parameter join with "&". For example, "a.jpg" with
		// width 300 becomes "a.jpg?im=Resize=(300)".
		if (TextUtils.isEmpty(originalUrl)) {
			return "";
		} if (0 == width) {
			return originalUrl;
		} else if (originalUrl.contains("?")){
			return originalUrl + "&" +  String.format("im=Resize=(%d)", width);
		} else {
			return originalUrl + "?" +  String.format("im=Resize=(%d)", width);
		}
	}
}
