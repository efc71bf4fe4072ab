/*
 * Request payload for one quiz review: the user and app ids, the quiz number as a string, a
 * PwmEnumQuizReviewType value, and uuid and hash strings. It is a plain mutable bean with no
 * validation or derived values. Callers must set every field they need before the object is used,
 * and toString prints all six fields.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;

public class PwmReqAddQuizReview implements Serializable {
	private static final long	serialVersionUID	= 6016029662920732393L;
	private Integer userId;
	private Integer appId;
	private String quizNo;
	private PwmEnumQuizReviewType reviewType;
	private String uuid;
	private String hash;

	public Integer getUserId() {
		return userId;
	}
	public Integer getAppId() {
		return appId;
	}
	public PwmEnumQuizReviewType getReviewType() {
		return reviewType;
	}
	public String getUuid() {
		return uuid;
	}
	public String getHash() {
		return hash;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public void setAppId(Integer appId) {
		this.appId = appId;
	}
	public void setReviewType(PwmEnumQuizReviewType reviewType) {
		this.reviewType = reviewType;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	
	public String getQuizNo() {
		return quizNo;
	}	
	
	public void setQuizNo(String quizNo) {
		this.quizNo = quizNo;
	}
	
	@Override
	public String toString() {
		return "PwmReqAddQuizReview [userId=" + userId + ", appId=" + appId + ", quizNo=" + quizNo + ", reviewType=" + reviewType + ", uuid=" + uuid + ", hash=" + hash + "]";
	}
	
	
	
}
