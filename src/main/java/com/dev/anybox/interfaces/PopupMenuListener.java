package com.dev.anybox.interfaces;

import android.widget.TextView;

/**
 * Item of a PopupMenu chosen: its index (-1 for cancel) and the menu's object.
 */
public interface PopupMenuListener {

	/**
	 * id is the item's index, not a view id; -1 for cancel.
	 */
	void onClickItem(TextView tv, int id, Object obj);
}
