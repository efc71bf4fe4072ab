/*
 * Serializable request bean for a friends-data call: an app id, a Facebook-style id held as
 * BigDecimal so that values beyond long range still fit, the user's city, a category id, and a
 * uuid and hash pair. It only holds values and checks none of them.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigDecimal;

public class PwmReqGetFriendsData implements Serializable {
	private static final long	serialVersionUID	= 4680268584103075220L;
	private Integer appId;
	private BigDecimal fbId;
	private String userCity;
	private Integer categoryId;
	private String uuid;
	private String hash;
	
	public Integer getAppId() {
		return appId;
	}
	public void setAppId(Integer appId) {
		this.appId = appId;
	}
	public BigDecimal getFbId() {
		return fbId;
	}
	public void setFbId(BigDecimal fbId) {
		this.fbId = fbId;
	}
	public String getUserCity() {
		return userCity;
	}
	public void setUserCity(String userCity) {
		this.userCity = userCity;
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
		// Lists every field in declaration order; an unset boxed field prints as null.
		return "PwmReqGetFriendsData [appId=" + appId + ", fbId=" + fbId + ", userCity=" + userCity + ", categoryId=" + categoryId + ", uuid=" + uuid + ", hash=" + hash + "]";
	}
}
