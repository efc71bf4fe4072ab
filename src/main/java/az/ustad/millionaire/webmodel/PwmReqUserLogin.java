/*
 * Serializable login request bean carrying one or more user identities: an internal user id, a
 * BigDecimal Facebook id, a Google id string and a device id. It also carries profile text, a
 * photo URL, point counts and a category. Setters store values as given; nothing here requires any
 * id to be present or checks that the ids agree.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

public class PwmReqUserLogin implements Serializable {
	private static final long	serialVersionUID	= 7574918311415852851L;
	/**
	 * Boxed Integer, so it stays null until set, which is distinct from 0.
	 */
	private Integer userId;
	/**
	 * BigDecimal holds ids wider than int or long without truncation.
	 */
	private BigDecimal fbId;
	private String googleId;
	private Integer appId;
	private String deviceId;
	/**
	 * BigInteger counts have no upper bound, so large totals do not overflow as an int or long
	 * would; they are still null when unset.
	 */
	private BigInteger localPoints;
	private BigInteger googlePoints;
	private BigInteger googleRecord;
	private String userEmail;
	/**
	 * Profile strings are free text; no length limit applies here.
	 */
	private String userName;
	private String userInfo;
	private String userPhotoUrl;
	private Integer categoryId;
	private String uuid;
	private String hash;
	
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public BigDecimal getFbId() {
		return fbId;
	}
	public void setFbId(BigDecimal fbId) {
		this.fbId = fbId;
	}
	public String getGoogleId() {
		return googleId;
	}
	public void setGoogleId(String googleId) {
		this.googleId = googleId;
	}
	public Integer getAppId() {
		return appId;
	}
	public void setAppId(Integer appId) {
		this.appId = appId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public BigInteger getLocalPoints() {
		return localPoints;
	}
	public void setLocalPoints(BigInteger localPoints) {
		this.localPoints = localPoints;
	}
	public BigInteger getGooglePoints() {
		return googlePoints;
	}
	public void setGooglePoints(BigInteger googlePoints) {
		this.googlePoints = googlePoints;
	}
	public BigInteger getGoogleRecord() {
		return googleRecord;
	}
	public void setGoogleRecord(BigInteger googleRecord) {
		this.googleRecord = googleRecord;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}
	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}
	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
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
		// Prints all fifteen fields in declaration order, so a field added to the class belongs
		// here too if logs are to stay complete.
		return "PwmReqUserLogin [userId=" + userId + ", fbId=" + fbId + ", googleId=" + googleId + ", appId=" + appId + ", deviceId=" + deviceId + ", localPoints=" + localPoints + ", googlePoints=" + googlePoints + ", googleRecord=" + googleRecord + ", userEmail=" + userEmail + ", userName=" + userName + ", userInfo=" + userInfo + ", userPhotoUrl=" + userPhotoUrl + ", categoryId=" + categoryId + ", uuid=" + uuid + ", hash=" + hash + "]";
	}
}
