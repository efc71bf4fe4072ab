/*
 * Holds one user's rating row: ids, name, city, place, rating value, record counter and photo URL.
 * userName may pack a second value after a "#:" separator. getUserName and getUserClub split that
 * value out on each call and never change the stored string. Unlike PwmLocRatingData, fbId stays a
 * BigDecimal, and the constructor copies every argument unchanged.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

public class PwmRatingData implements Serializable {
	private static final long serialVersionUID = 4305401513555295806L;

	private Integer	userId;
	private BigDecimal fbId;
	private String googleId;
	private String userName;
	private String userCity;
	private Integer userPlace;
	private BigInteger userRating;
	private Integer userRecordCounter;
	private String userPhotoUrl;
	
	public PwmRatingData() {
		super();
	}
	public PwmRatingData(Integer userId, BigDecimal fbId, String googleId, String userName, String userCity, Integer userPlace, BigInteger userRating, Integer userRecordCounter, String userPhotoUrl) {
		super();
		this.userId = userId;
		this.fbId = fbId;
		this.googleId = googleId;
		this.userName = userName;
		this.userCity = userCity;
		this.userPlace = userPlace;
		this.userRating = userRating;
		this.userRecordCounter = userRecordCounter;
		this.userPhotoUrl = userPhotoUrl;
	}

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

	public String getUserName() {
		
		try{
			// "Ali#:Lions" gives "Ali", and a name with no separator returns itself. An empty
			// first part such as "#:Lions", or a null userName, falls through to returning
			// userName as stored.
			String[] nameClub = userName.split("#:"); 
			if(!nameClub[0].isEmpty()){
				return nameClub[0];
			}
		}catch(Exception e){
			
		}
		
		return userName;
	}
	
	public String getUserClub() {
		
		try{
			// Index 1 is the text between the first and second separator, so "Ali#:Lions" gives
			// "Lions". For "Ali" or "Ali#:" split returns one element, because it drops trailing
			// empty strings. The caught ArrayIndexOutOfBoundsException then leads to "", and a
			// null userName also yields "".
			String[] nameClub = userName.split("#:"); 
			if(!nameClub[1].isEmpty()){
				return nameClub[1];
			}
		}catch(Exception e){
			
		}
		
		return "";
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

	@Override
	public String toString() {
		return "PwmRatingData [userId=" + userId + ", fbId=" + fbId + ", googleId=" + googleId + ", userName=" + userName + ", userCity=" + userCity + ", userRating=" + userRating
				+ ", userPhotoUrl=" + userPhotoUrl + ", userPlace=" + userPlace + ", userRecordCounter=" + userRecordCounter + "]";
	}
	
	
}
