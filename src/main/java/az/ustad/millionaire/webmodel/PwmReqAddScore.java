/*
 * A serializable bean for a plain score report: user, app, points, app version and category, plus
 * uuid and hash strings. It has the same shape as PwmReqAddDuelScore without the win flag,
 * opponent and duel game.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;

public class PwmReqAddScore implements Serializable {
	/**
	 * Fixed so that Java serialization still accepts instances written before a compatible change
	 * to the class.
	 */
	private static final long	serialVersionUID	= 8742514861359412280L;
	/**
	 * Boxed types let each field stay null until a setter is called.
	 */
	private Integer userId;
	private Integer appId;
	private Integer points;
	private Integer appVersion;
	private Integer categoryId;
	private String uuid;
	private String hash;
	
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public Integer getAppId() {
		return appId;
	}
	public void setAppId(Integer appId) {
		this.appId = appId;
	}
	public Integer getPoints() {
		return points;
	}
	public void setPoints(Integer points) {
		this.points = points;
	}
	public Integer getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(Integer appVersion) {
		this.appVersion = appVersion;
	}
	public Integer getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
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
		// Lists every field, with unset ones printed as "null" by string concatenation.
		return "PwmReqAddScore [userId=" + userId + ", appId=" + appId + ", points=" + points + ", appVersion=" + appVersion + ", categoryId=" + categoryId + ", uuid=" + uuid + ", hash=" + hash + "]";
	}
}
