/*
 * Holds the reply to adding a quiz review: a status, correct and wrong answer counts, and like and
 * dislike counts, each set one at a time after the no-argument constructor.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;

public class PwmRespAddQuizReview implements Serializable {

   
    private static final long serialVersionUID = 6016029662920732393L;
   

    private PwmStatus status;
    
    /**
     * The four counts start at 0 rather than null, so a reply that sets only the status still
     * reports zero counts; status itself starts null.
     */
    private Integer correctCount = 0;
    private Integer wrongCount = 0;
    
    private Integer likeCount = 0;
    private Integer dislikeCount = 0;

    
    
    public PwmRespAddQuizReview(){
    	
    }


	public PwmStatus getStatus() {
		return status;
	}


	public Integer getCorrectCount() {
		return correctCount;
	}


	public Integer getWrongCount() {
		return wrongCount;
	}


	public Integer getLikeCount() {
		return likeCount;
	}


	public Integer getDislikeCount() {
		return dislikeCount;
	}


	public void setStatus(PwmStatus status) {
		this.status = status;
	}


	public void setCorrectCount(Integer correctCount) {
		this.correctCount = correctCount;
	}


	public void setWrongCount(Integer wrongCount) {
		this.wrongCount = wrongCount;
	}


	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}


	public void setDislikeCount(Integer dislikeCount) {
		this.dislikeCount = dislikeCount;
	}


	@Override
	public String toString() {
		// The counts print as 0 when no setter was called.
		return "PwmRespAddQuizReview [status=" + status + ", correctCount="
				+ correctCount + ", wrongCount=" + wrongCount + ", likeCount="
				+ likeCount + ", dislikeCount=" + dislikeCount + "]";
	}

    
	
}
