/*
 * Pairs a screenshot file with a selection flag for the screenshot grid. The file is fixed at
 * construction and is null with the no-argument constructor. UtilsFrag reads the flag when
 * deleting.
 */
package com.raltara.camera.entity;

import java.io.File;

/**
 * A screenshot file taken in the live view, and whether it is selected in the screenshot list.
 */
public class ScreenShotImage {

	private File file;
	private boolean isSelecte;

	public ScreenShotImage() {
	}

	public ScreenShotImage(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public boolean isSelecte() {
		return isSelecte;
	}

	public void setSelecte(boolean selecte) {
		isSelecte = selecte;
	}
}
