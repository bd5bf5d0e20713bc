package com.EvlaTix.Core.Widget.PopupWindow;

/**
 * One row of PopupMenu: a title (string resource), an icon (drawable resource, -1 for none) and
 * the id the click handler gets back.
 */
public class ContentIcon {
	private String title;
	private int stringID;
	private int sourceID;
	private int itemID;

	public ContentIcon(int stringID, int sourceID, int itemID) {
		this.stringID = stringID;
		this.sourceID = sourceID;
		this.itemID = itemID;
	}

	/**
	 * Null for rows built from a string resource.
	 */
	public String getTitle() {
		return title;
	}

	public int getStringID() {
		return stringID;
	}

	public int getSourceID() {
		return sourceID;
	}

	public int getItemID() {
		return itemID;
	}
}
