package com.bralevo.util;

/**
 * Callback for reloading or paging a fragment's data for the given class id.
 */
public interface FragmentRefreshCallback {
	public void refreshData(String classId);
	public void loadMore(String classId);
}
