// Stand-in for android-mail's handler_base (the base of its text/plain, text/html, multipart and
// message handlers), on the test class path ahead of the jar: the jar's copy carries a bridge method
// typed with java.awt's DataFlavor, which the desktop JVM that runs the app under Robolectric refuses
// to load (VerifyError on the first mail sent). It lives with the tests because they are compiled
// for Java 17, where javax.activation is android-activation's; the app's Java 8 target would make
// javac add that bridge again.
package com.sun.mail.handlers;

import java.io.IOException;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;

/** A DataContentHandler for the flavors a subclass names; the data of each is its content. */
public abstract class handler_base implements DataContentHandler {

	protected abstract ActivationDataFlavor[] getDataFlavors();

	/**
	 * The flavor is not used, so by default every flavor a subclass names gives the same
	 * getContent result.
	 */
	protected Object getData(ActivationDataFlavor flavor, DataSource ds) throws IOException {
		return getContent(ds);
	}

	@Override
	public ActivationDataFlavor[] getTransferDataFlavors() {
		// clone gives the caller its own array, so changing it leaves the array from
		// getDataFlavors untouched.
		return getDataFlavors().clone();
	}

	@Override
	public Object getTransferData(ActivationDataFlavor flavor, DataSource ds) throws IOException {
		for (ActivationDataFlavor f : getDataFlavors()) {
			// Matching is by equals, and the listed flavor f is passed on, not the caller's. A
			// flavor not listed gives null instead of an exception.
			if (f.equals(flavor)) {
				return getData(f, ds);
			}
		}
		return null;
	}
}
