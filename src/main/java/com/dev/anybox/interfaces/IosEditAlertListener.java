package com.dev.anybox.interfaces;

/**
 * Button of IosAlertDialog's edit mode; gets the text typed into the dialog.
 */
public interface IosEditAlertListener {

	/**
	 * Gets the dialog's typed text at the moment of the click.
	 */
	void onClick(String text);
}
