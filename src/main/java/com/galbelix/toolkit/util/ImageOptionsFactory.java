/*
 * Builds Universal Image Loader display options that cache in memory and on disc and ignore EXIF
 * data; a positive defId is shown while loading, for an empty URI and on failure, and 0 or less
 * sets no placeholder.
 */
package com.galbelix.toolkit.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptionsFactory {

	public static DisplayImageOptions buildImageOptions(
			int defId) {
		DisplayImageOptions.Builder dioBuilder = new DisplayImageOptions.Builder();
		
		dioBuilder.cacheInMemory(true);
		dioBuilder.cacheOnDisc(true);
		dioBuilder.considerExifParams(false);
		
		if (defId > 0) {
			dioBuilder.showImageOnLoading(defId);
			dioBuilder.showImageForEmptyUri(defId);
			dioBuilder.showImageOnFail(defId);
		}
		
		return dioBuilder.build();
	}
}
