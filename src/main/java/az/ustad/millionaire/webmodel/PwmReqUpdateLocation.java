/*
 * Serializable request bean that carries one user's location: latitude and longitude as strings, a
 * location name, the app id and the uuid and hash pair.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;

public class PwmReqUpdateLocation implements Serializable {
	private static final long	serialVersionUID	= 644302575743358107L;
	private Integer appId;
	private Integer userId;
	/**
	 * Coordinates are kept as text, so no number format or range is checked here: "40.4" and "abc"
	 * are both accepted, and any reader that parses them must handle bad input.
	 */
	private String locationLat;
	private String locationLon;
	private String locationName;
	private String uuid;
	private String hash;
	
	public Integer getAppId() {
		return appId;
	}
	public void setAppId(Integer appId) {
		this.appId = appId;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getLocationLat() {
		return locationLat;
	}
	public void setLocationLat(String locationLat) {
		this.locationLat = locationLat;
	}
	public String getLocationLon() {
		return locationLon;
	}
	public void setLocationLon(String locationLon) {
		this.locationLon = locationLon;
	}
	public String getLocationName() {
		return locationName;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	
	@Override
	public String toString() {
		// Prints all seven fields in declaration order.
		return "PwmReqUpdateLocation [appId=" + appId + ", userId=" + userId + ", locationLat=" + locationLat + ", locationLon=" + locationLon + ", locationName=" + locationName + ", uuid=" + uuid + ", hash=" + hash + "]";
	}
}
