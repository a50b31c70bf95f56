// Stand-in for the material-dialogs library's DialogAction: which of a MaterialDialog's three buttons was pressed.
package com.afollestad.materialdialogs;

/** The button of a MaterialDialog that a callback answers. */
public enum DialogAction {
	POSITIVE, NEUTRAL, NEGATIVE
}
