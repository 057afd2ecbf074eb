package com.galbelix.toolkit.util;

import com.c.a.b.c_2;

public class ImageOptionsFactory {

	public static c_2 buildImageOptions(
			int defId) {
		c_2.a_2 dioBuilder = new c_2.a_2();
		
		dioBuilder.c(true);
		dioBuilder.b(true);
		dioBuilder.d(false);
		
		if (defId > 0) {
			dioBuilder.d(defId);
			dioBuilder.b(defId);
			dioBuilder.c(defId);
		}
		
		return dioBuilder.d();
	}
}
