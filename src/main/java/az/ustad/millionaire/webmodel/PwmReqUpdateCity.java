/*
 * Serializable request bean that carries one user's new city name along with the app id and the
 * uuid and hash pair. It stores what it is given and validates nothing, so empty or null names
 * pass through.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;

public class PwmReqUpdateCity implements Serializable {
	private static final long	serialVersionUID	= -792723338049442008L;
	private Integer appId;
	private Integer userId;
	/**
	 * Free text; no trimming or case change is applied here.
	 */
	private String cityName;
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
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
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
		return "PwmReqUpdateCity [appId=" + appId + ", userId=" + userId + ", cityName=" + cityName + ", uuid=" + uuid + ", hash=" + hash + "]";
	}
}
