/*
 * Holds one saved wifi network: an on/off flag, the SSID, password, location string, description,
 * address and security value, plus a distance to the user and a map marker that are set at
 * runtime. The distance starts at -1 and the marker at null.
 */
package com.mirito.freefall_labs.flipflopwifihelper;

import com.google.android.gms.maps.model.Marker;

public class WifiProfile{
	private Boolean chk;
	private String ssid;
	private String pw;
	/** location in the format of latitude comma longitude (-ve = south/west) */
	private String loc;
	private String desc;
	private String addr;
	/**
	 * Stays at -1 until setDist is called. addMarker shows a distance only when this value is zero
	 * or more.
	 */
	private double distToUser;
	private Marker marker;
	private String security;

	public WifiProfile(Boolean chk, String ssid, String pw, String loc, String desc, String addr, String security) {
		this.chk = chk;
		this.ssid = ssid;
		this.pw = pw;
		this.loc = loc;
		this.desc = desc;
		this.addr = addr;
		this.distToUser = -1;
		this.marker = null;
		this.security = security;
	}

	Boolean getChk() {
		return chk;
	}

	String getSSID() {
		return ssid;
	}

	String getPw() {
		return pw;
	}

	String getLoc() {
		return loc;
	}

	String getDesc() {
		return desc;
	}

	String getAddr() {
		return addr;
	}

	double getDist() {
		return distToUser;
	}

	Marker getMarker() {
		return marker;
	}

	String getSecurity(){
		return security;
	}

	void setChk(Boolean chk) {
		this.chk = chk;
	}

	void setSsid(String ssid) {
		this.ssid = ssid;
	}

	void setPw(String pw) {
		this.pw = pw;
	}

	void setLoc(String loc) {
		this.loc = loc;
	}

	void setDesc(String desc) {
		this.desc = desc;
	}

	void setAddr(String addr) {
		this.addr = addr;
	}

	void setDist(double distToUser) {
		this.distToUser = distToUser;
	}

	void setMarker(Marker marker) {
		this.marker = marker;
	}

	void setSecurity(String security) {
		this.security = security;
	}
}
