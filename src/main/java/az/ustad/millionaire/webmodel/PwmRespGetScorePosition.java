/*
 * Holds the reply that describes one user's standing: a status, the user's id, two external ids,
 * name, city, photo address and place. It has no logic of its own. Every field starts null and is
 * copied in and out through plain setters and getters, and toString prints all eight fields.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigDecimal;

public class PwmRespGetScorePosition implements Serializable {

   
    /**
     * Other reply classes here use the same value. Java serialization compares it only within one
     * class, so the overlap has no effect between classes.
     */
    private static final long serialVersionUID = -2390319891879308496L;
   
    private PwmStatus status;
    private Integer userId;
    /**
     * Kept as a BigDecimal, so toString prints it in BigDecimal form, while googleId is kept as
     * plain text.
     */
    private BigDecimal fbId;
    private String     googleId;
    private String userName;
    private String userCity;
    private String userPhotoUrl;
    private Integer userPlace;
    
    public PwmRespGetScorePosition(){
    	
    }

	public PwmStatus getStatus() {
		return status;
	}

	
	public Integer getUserId() {
		return userId;
	}

	public BigDecimal getFbId() {
		return fbId;
	}

	public String getGoogleId() {
		return googleId;
	}



	public String getUserName() {
		return userName;
	}

	public String getUserCity() {
		return userCity;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public Integer getUserPlace() {
		return userPlace;
	}

	public void setStatus(PwmStatus status) {
		this.status = status;
	}

	
	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setFbId(BigDecimal fbId) {
		this.fbId = fbId;
	}

	public void setGoogleId(String googleId) {
		this.googleId = googleId;
	}



	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}

	public void setUserPlace(Integer userPlace) {
		this.userPlace = userPlace;
	}

	@Override
	public String toString() {
		return "PwmRespGetScorePosition [status=" + status + ", userId="
				+ userId + ", fbId=" + fbId + ", googleId=" + googleId
				+ ", userName="
				+ userName + ", userCity=" + userCity + ", userPhotoUrl="
				+ userPhotoUrl + ", userPlace=" + userPlace + "]";
	}

	
	
}
