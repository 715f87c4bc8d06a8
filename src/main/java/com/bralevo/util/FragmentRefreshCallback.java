package com.bralevo.util;

/**
 * Callback for reloading or paging a fragment's data for the given room id.
 */
public interface FragmentRefreshCallback {
	public void refreshData(String roomid);
	public void loadMore(String roomid);
}
