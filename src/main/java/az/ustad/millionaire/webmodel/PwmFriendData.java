/*
 * Serializable record of one friend: userId, fbId, googleId, name, city and photo URL, plus a
 * score and a record for each of four periods (total, month, week and day), with an Integer
 * counter next to each record. The static comparators let callers sort a list by any one of the
 * eight BigInteger score or record fields. Each comparator orders ascending, so the lowest value
 * comes first. Outside the comparators the class is plain getters and setters with no validation,
 * so any field may be null.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;

public class PwmFriendData implements Serializable{
	/**
	 * Fixed so that serialized instances keep deserializing; changing it makes Java serialization
	 * reject forms written with the old value.
	 */
	private static final long	serialVersionUID	= -8781785505222342590L;
	/**
	 * Ascending by totalScore through BigInteger.compareTo. A null totalScore on either side
	 * throws NullPointerException, so every element must have the field set before sorting.
	 * Example: scores 5 and 12 give a negative result, so 5 sorts first; wrap the comparator in
	 * Collections.reverseOrder for a highest-first ranking.
	 */
	public static Comparator<PwmFriendData> COMPARE_BY_TOTAL_SCORE = new Comparator<PwmFriendData>() {
		@Override
		public int compare(PwmFriendData lhs, PwmFriendData rhs) {
			return lhs.totalScore.compareTo(rhs.totalScore);
		}
	};
	
	/**
	 * Same ascending rule as COMPARE_BY_TOTAL_SCORE, applied to monthScore.
	 */
	public static Comparator<PwmFriendData> COMPARE_BY_MONTH_SCORE = new Comparator<PwmFriendData>() {
		@Override
		public int compare(PwmFriendData lhs, PwmFriendData rhs) {
			return lhs.monthScore.compareTo(rhs.monthScore);
		}
	};
	
	/**
	 * Same ascending rule, applied to weekScore.
	 */
	public static Comparator<PwmFriendData> COMPARE_BY_WEEK_SCORE = new Comparator<PwmFriendData>() {
		@Override
		public int compare(PwmFriendData lhs, PwmFriendData rhs) {
			return lhs.weekScore.compareTo(rhs.weekScore);
		}
	};
	
	/**
	 * Same ascending rule, applied to dayScore.
	 */
	public static Comparator<PwmFriendData> COMPARE_BY_DAY_SCORE = new Comparator<PwmFriendData>() {
		@Override
		public int compare(PwmFriendData lhs, PwmFriendData rhs) {
			return lhs.dayScore.compareTo(rhs.dayScore);
		}
	};

	/**
	 * Record comparators look only at the BigInteger record value and ignore the matching counter
	 * field. Two friends with equal totalRecord therefore compare as 0 whatever their
	 * totalRecordCounter values.
	 */
	public static Comparator<PwmFriendData> COMPARE_BY_TOTAL_RECORD = new Comparator<PwmFriendData>() {
		@Override
		public int compare(PwmFriendData lhs, PwmFriendData rhs) {
			return lhs.totalRecord.compareTo(rhs.totalRecord);
		}
	};
	
	/**
	 * Ascending by monthRecord; monthRecordCounter plays no part.
	 */
	public static Comparator<PwmFriendData> COMPARE_BY_MONTH_RECORD = new Comparator<PwmFriendData>() {
		@Override
		public int compare(PwmFriendData lhs, PwmFriendData rhs) {
			return lhs.monthRecord.compareTo(rhs.monthRecord);
		}
	};
	
	/**
	 * Ascending by weekRecord; weekRecordCounter plays no part.
	 */
	public static Comparator<PwmFriendData> COMPARE_BY_WEEK_RECORD = new Comparator<PwmFriendData>() {
		@Override
		public int compare(PwmFriendData lhs, PwmFriendData rhs) {
			return lhs.weekRecord.compareTo(rhs.weekRecord);
		}
	};
	
	/**
	 * Ascending by dayRecord; dayRecordCounter plays no part.
	 */
	public static Comparator<PwmFriendData> COMPARE_BY_DAY_RECORD = new Comparator<PwmFriendData>() {
		@Override
		public int compare(PwmFriendData lhs, PwmFriendData rhs) {
			return lhs.dayRecord.compareTo(rhs.dayRecord);
		}
	};
	
	private Integer userId;
	/**
	 * Stored as a BigDecimal here, while PwmLocRatingData keeps fbId as a BigInteger.
	 */
	private BigDecimal fbId;
	private String googleId;
	private String userName;
	private String userCity;
	private String userPhotoUrl;
	private BigInteger totalScore;
	private BigInteger monthScore;
	private BigInteger weekScore;
	private BigInteger dayScore;
	private BigInteger totalRecord;
	/**
	 * Each period's record value is paired with an Integer counter; the class only stores what is
	 * set and never relates the two.
	 */
	private Integer totalRecordCounter;
	private BigInteger monthRecord;
	private Integer monthRecordCounter;
	private BigInteger weekRecord;
	private Integer weekRecordCounter;
	private BigInteger dayRecord;
	private Integer dayRecordCounter;
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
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
	public BigInteger getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(BigInteger totalScore) {
		this.totalScore = totalScore;
	}
	public BigInteger getWeekScore() {
		return weekScore;
	}
	public void setWeekScore(BigInteger weekScore) {
		this.weekScore = weekScore;
	}
	public BigInteger getDayScore() {
		return dayScore;
	}
	public void setDayScore(BigInteger dayScore) {
		this.dayScore = dayScore;
	}
	public BigInteger getTotalRecord() {
		return totalRecord;
	}
	public void setTotalRecord(BigInteger totalRecord) {
		this.totalRecord = totalRecord;
	}
	public Integer getTotalRecordCounter() {
		return totalRecordCounter;
	}
	public void setTotalRecordCounter(Integer totalRecordCounter) {
		this.totalRecordCounter = totalRecordCounter;
	}
	public BigInteger getWeekRecord() {
		return weekRecord;
	}
	public void setWeekRecord(BigInteger weekRecord) {
		this.weekRecord = weekRecord;
	}
	public Integer getWeekRecordCounter() {
		return weekRecordCounter;
	}
	public void setWeekRecordCounter(Integer weekRecordCounter) {
		this.weekRecordCounter = weekRecordCounter;
	}
	public BigInteger getDayRecord() {
		return dayRecord;
	}
	public void setDayRecord(BigInteger dayRecord) {
		this.dayRecord = dayRecord;
	}
	public Integer getDayRecordCounter() {
		return dayRecordCounter;
	}
	public void setDayRecordCounter(Integer dayRecordCounter) {
		this.dayRecordCounter = dayRecordCounter;
	}
	public BigInteger getMonthScore() {
		return monthScore;
	}
	public void setMonthScore(BigInteger monthScore) {
		this.monthScore = monthScore;
	}
	public BigInteger getMonthRecord() {
		return monthRecord;
	}
	public void setMonthRecord(BigInteger monthRecord) {
		this.monthRecord = monthRecord;
	}
	public Integer getMonthRecordCounter() {
		return monthRecordCounter;
	}
	public void setMonthRecordCounter(Integer monthRecordCounter) {
		this.monthRecordCounter = monthRecordCounter;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	
	public String getGoogleId() {
		return googleId;
	}
	public void setGoogleId(String googleId) {
		this.googleId = googleId;
	}
	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}
	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}
	@Override
	public String toString() {
		// Prints all eighteen fields straight from the fields, without the getters; null fields
		// appear as the text null.
		return "PwmFriendData [userId=" + userId + ", fbId=" + fbId + ", googleId=" + googleId + ", userName=" + userName + ", userCity=" + userCity + ", userPhotoUrl=" + userPhotoUrl
				+ ", totalScore=" + totalScore + ", monthScore=" + monthScore + ", weekScore=" + weekScore + ", dayScore=" + dayScore + ", totalRecord=" + totalRecord + ", totalRecordCounter="
				+ totalRecordCounter + ", monthRecord=" + monthRecord + ", monthRecordCounter=" + monthRecordCounter + ", weekRecord=" + weekRecord + ", weekRecordCounter=" + weekRecordCounter
				+ ", dayRecord=" + dayRecord + ", dayRecordCounter=" + dayRecordCounter + "]";
	}
	
	
}
