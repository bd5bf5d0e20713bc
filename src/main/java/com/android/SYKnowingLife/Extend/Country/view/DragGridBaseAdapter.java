package com.android.SYKnowingLife.Extend.Country.view;

/**
 * What DragGridView asks of its adapter while a tile is dragged.
 */
public interface DragGridBaseAdapter {
	/** Moves the item at oldPosition to newPosition. */
	void reorderItems(int oldPosition, int newPosition);

	/** Hides the item at hidePosition; -1 shows all. */
	void setHideItem(int hidePosition);

	/** Shows the operate button on the item at position only. */
	void setSingleUpdate(int position);

	/** Hides every operate button. */
	void resetShowStatus();
}
