/*
 * Serializable request bean for a location top-rating query, carrying an app id, a
 * PwmEnumDateInterval type, a category id, and the uuid and hash pair. Every field is a boxed or
 * reference type, so an unset value is null rather than zero.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;

public class PwmReqGetLocTopRating implements Serializable {
	private static final long	serialVersionUID	= -5082513832886728665L;
	private Integer appId;
	/**
	 * Period of the query as a PwmEnumDateInterval constant; null when the caller sets none.
	 */
	private PwmEnumDateInterval type;
	private Integer categoryId;
	private String uuid;
	private String hash;
	
	public Integer getAppId() {
		return appId;
	}
	public void setAppId(Integer appId) {
		this.appId = appId;
	}
	public PwmEnumDateInterval getType() {
		return type;
	}
	public void setType(PwmEnumDateInterval type) {
		this.type = type;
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
		return "PwmReqGetLocTopRating [appId=" + appId + ", type=" + type + ", categoryId=" + categoryId + ", uuid=" + uuid + ", hash=" + hash + "]";
	}
}
