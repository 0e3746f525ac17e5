package com.zalralix.calm.ewatch.camera;

/**
 * One picture of the gallery grid. The grid passes an empty title and shows none.
 */
public class ImageItem {
	private final String imagePath;

	public ImageItem(String imagePath, String title) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}
}
