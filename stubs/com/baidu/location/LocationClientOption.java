// Stand-in for Baidu location's LocationClientOption: whether a fix carries an address, and how often it repeats.
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress;
	int scanSpan;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** Milliseconds between fixes while the client runs; below 1000 means one fix per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
