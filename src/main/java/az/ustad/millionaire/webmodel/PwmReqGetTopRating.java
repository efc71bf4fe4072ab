/*
 * Serializable request bean for a top-rating query: beyond the location query's fields it adds a
 * user id, a city, a result cap and a distance range. Setters store values unchecked, so a
 * negative or null topLimit or distanceRange reaches whatever reads the bean unchanged.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;

public class PwmReqGetTopRating implements Serializable {
	private static final long	serialVersionUID	= 5375270654777870840L;
	private Integer appId;
	private Integer userId;
	private PwmEnumDateInterval type;
	private String userCity;
	/**
	 * Boxed, so null and zero are distinct: a reader must handle null before unboxing, or it
	 * throws NullPointerException.
	 */
	private Integer topLimit;
	/**
	 * Double rather than double for the same reason; a null here is not 0.0.
	 */
	private Double distanceRange;
	private Integer categoryId;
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
	public PwmEnumDateInterval getType() {
		return type;
	}
	public void setType(PwmEnumDateInterval type) {
		this.type = type;
	}
	public String getUserCity() {
		return userCity;
	}
	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}
	public Integer getTopLimit() {
		return topLimit;
	}
	public void setTopLimit(Integer topLimit) {
		this.topLimit = topLimit;
	}
	public Double getDistanceRange() {
		return distanceRange;
	}
	public void setDistanceRange(Double distanceRange) {
		this.distanceRange = distanceRange;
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
		// Prints all nine fields in declaration order.
		return "PwmReqGetTopRating [appId=" + appId + ", userId=" + userId + ", type=" + type + ", userCity=" + userCity + ", topLimit=" + topLimit + ", distanceRange=" + distanceRange + ", categoryId=" + categoryId + ", uuid=" + uuid + ", hash=" + hash + "]";
	}
}
