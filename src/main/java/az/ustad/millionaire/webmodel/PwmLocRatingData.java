/*
 * Holds one user's rating entry together with a named location and its latitude and longitude.
 * Through the ClusterItem methods it exposes that point to the maps clustering library, so entries
 * can be grouped on a map. The full constructor turns fbId from a BigDecimal into a BigInteger.
 * getUserName strips any text after a "#:" separator that userName may carry.
 */
package az.ustad.millionaire.webmodel;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

public class PwmLocRatingData implements Serializable, ClusterItem {
	private static final long serialVersionUID = 4305401513555295706L;

	private Integer	userId;
	private BigInteger fbId;
	private String googleId;
	private String userName;
	private String userCity;
	private Integer userPlace;
	private BigInteger userRating;
	private Integer userRecordCounter;
	private String userPhotoUrl;
	private String locationName;
	private Float locationLat;
	private Float locationLon;

	/**
	 * Leaves every field null, including fbId, unlike the full constructor, which never stores a
	 * null fbId.
	 */
	public PwmLocRatingData() {
		super();
	}

	public PwmLocRatingData(Integer userId, BigDecimal fbId, String googleId, String userName, String userCity, Integer userPlace, BigInteger userRating, Integer userRecordCounter, String userPhotoUrl,
			String locationName, Float locationLat, Float locationLon) {
		super();
		this.userId = userId;
		// A null fbId becomes BigInteger.ZERO. Otherwise toBigInteger drops any fractional part,
		// so 123.9 is stored as 123.
		if(fbId==null){
			this.fbId = BigInteger.ZERO;
		}else{
			this.fbId = fbId.toBigInteger();
		}
		this.googleId = googleId;
		this.userName = userName;
		this.userCity = userCity;
		this.userPlace = userPlace;
		this.userRating = userRating;
		this.userRecordCounter = userRecordCounter;
		this.userPhotoUrl = userPhotoUrl;
		this.locationName = locationName;
		this.locationLat = locationLat;
		this.locationLon = locationLon;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public BigInteger getFbId() {
		return fbId;
	}

	public void setFbId(BigInteger fbId) {
		this.fbId = fbId;
	}

	public String getGoogleId() {
		return googleId;
	}

	public void setGoogleId(String googleId) {
		this.googleId = googleId;
	}

	public String getUserName() {
		
		try{
			// split takes a regular expression, but "#:" has no special characters, so it matches
			// literally. Example: "Ali#:Lions" yields "Ali". For "#:Lions" the first part is
			// empty, so the whole raw string is returned. A null userName throws inside the try,
			// the exception is swallowed, and null is returned.
			String[] nameClub = userName.split("#:"); 
			if(!nameClub[0].isEmpty()){
				return nameClub[0];
			}
		}catch(Exception e){
			
		}
		
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserCity() {
		return userCity;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}

	public Integer getUserPlace() {
		return userPlace;
	}

	public void setUserPlace(Integer userPlace) {
		this.userPlace = userPlace;
	}

	public BigInteger getUserRating() {
		return userRating;
	}

	public void setUserRating(BigInteger userRating) {
		this.userRating = userRating;
	}

	public Integer getUserRecordCounter() {
		return userRecordCounter;
	}

	public void setUserRecordCounter(Integer userRecordCounter) {
		this.userRecordCounter = userRecordCounter;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}
	
	
	public String getLocationName() {
		return locationName;
	}
	public Float getLocationLat() {
		return locationLat;
	}
	public Float getLocationLon() {
		return locationLon;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public void setLocationLat(Float locationLat) {
		this.locationLat = locationLat;
	}
	public void setLocationLon(Float locationLon) {
		this.locationLon = locationLon;
	}
	
	@Override
	public String toString() {
		return "PwmLocRatingData [userId=" + userId + ", fbId=" + fbId + ", googleId=" + googleId + ", userName=" + userName + ", userCity=" + userCity + ", userRating=" + userRating
				+ ", userPhotoUrl=" + userPhotoUrl + ", userPlace=" + userPlace + ", userRecordCounter=" + userRecordCounter + ", locationName=" + locationName + ", locationLat=" + locationLat
				+ ", locationLon=" + locationLon + "]";
	}
	
	@Override
	public LatLng getPosition() {
		// Unboxes both Floats, so a null latitude or longitude throws NullPointerException. A new
		// LatLng is built on every call.
		return new LatLng(locationLat, locationLon);
	}
	
	@Override
	public String getSnippet() {
		return "";
	}
	
	@Override
	public String getTitle() {
		// Returns the raw stored userName, including any "#:" suffix, unlike getUserName.
		return userName;
	}
	
}
