/*
 * Two-method contract for a panel that can be opened and closed.
 */
package com.gartania.android.queueup.custview;

/**
 * ExpandTabView中弹出的筛选面板
 */
public interface ExpandTabContent {
	void open();

	void close();
}
