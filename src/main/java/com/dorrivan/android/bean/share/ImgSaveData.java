package com.dorrivan.android.bean.share;

/**
 * Images a page asks the app to save to the gallery: JSON {"imgs":["<url>", ...]}.
 */
public class ImgSaveData {
	String[] imgs;

	public String[] getImgs() {
		return imgs;
	}
}
