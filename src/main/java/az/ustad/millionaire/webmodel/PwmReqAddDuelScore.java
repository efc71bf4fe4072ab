/*
 * A serializable bean carrying a duel score report: user, app, points, app version, win flag,
 * opponent, duel game and category, plus uuid and hash strings. GetUserDuelStats fills it with
 * zero points, no win and zero ids, and passes it to addDuelScore.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;

public class PwmReqAddDuelScore implements Serializable {
	/**
	 * Fixed so that Java serialization still accepts instances written before a compatible change
	 * to the class.
	 */
	private static final long	serialVersionUID	= 6003810849197860622L;
	/**
	 * Boxed types let each field stay null when it is not set, as categoryId, uuid and hash are in
	 * GetUserDuelStats.
	 */
	private Integer userId;
	private Integer appId;
	private Integer points;
	private Integer appVersion;
	private Boolean isWinner;
	private Integer opponentId;
	private Integer duelGameId;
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
	public Boolean getIsWinner() {
		return isWinner;
	}
	public void setIsWinner(Boolean isWinner) {
		this.isWinner = isWinner;
	}
	public Integer getOpponentId() {
		return opponentId;
	}
	public void setOpponentId(Integer opponentId) {
		this.opponentId = opponentId;
	}
	public Integer getDuelGameId() {
		return duelGameId;
	}
	public void setDuelGameId(Integer duelGameId) {
		this.duelGameId = duelGameId;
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
		return "PwmReqAddDuelScore [userId=" + userId + ", appId=" + appId + ", points=" + points + ", appVersion=" + appVersion + ", isWinner=" + isWinner + ", opponentId=" + opponentId + ", duelGameId=" + duelGameId + ", categoryId=" + categoryId + ", uuid=" + uuid + ", hash=" + hash + "]";
	}
}
