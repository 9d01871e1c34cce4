/*
 * Callbacks that the rolodex view sends to its hosting Context for taps, rotation and loading more
 * items.
 */
package com.dalrelix.divvee;

public interface RecyclerViewRolodexInterface {
	public void rolodexItemClicked(int itemNum);
	public void rolodexProfileIconClicked();
	public void rolodexTopItemChangedTo(int topNum);
	public void loadMoreIfNeeded();
}
