/*
 * Carries the result of adding a duel score: a status, plus score totals and win counters for
 * three spans named total, month and week. An instance starts empty from the no-argument
 * constructor, is filled through the setters and is read back through the getters; being
 * Serializable lets Java serialization copy it whole.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigInteger;

public class PwmRespAddDuelScore implements Serializable {

   
    /**
     * Java serialization checks this value against the one in a stream, so changing it makes
     * instances written earlier unreadable.
     */
    private static final long serialVersionUID = 5434764409991303310L;
   

    private PwmStatus status;
    
    /**
     * Scores are BigInteger, so a sum can grow without overflowing, and any field that is never
     * set stays null.
     */
    private BigInteger totalScore;
    private BigInteger monthScore;
    private BigInteger weekScore;
    
    private Integer totalWinCounter;
    private Integer monthWinCounter;
    private Integer weekWinCounter;
    
    public PwmRespAddDuelScore(){
    	
    }

	public PwmStatus getStatus() {
		return status;
	}

	public BigInteger getTotalScore() {
		return totalScore;
	}

	public BigInteger getMonthScore() {
		return monthScore;
	}

	public BigInteger getWeekScore() {
		return weekScore;
	}

	public Integer getTotalWinCounter() {
		return totalWinCounter;
	}

	public Integer getMonthWinCounter() {
		return monthWinCounter;
	}

	public Integer getWeekWinCounter() {
		return weekWinCounter;
	}

	public void setStatus(PwmStatus status) {
		this.status = status;
	}

	public void setTotalScore(BigInteger totalScore) {
		this.totalScore = totalScore;
	}

	public void setMonthScore(BigInteger monthScore) {
		this.monthScore = monthScore;
	}

	public void setWeekScore(BigInteger weekScore) {
		this.weekScore = weekScore;
	}

	public void setTotalWinCounter(Integer totalWinCounter) {
		this.totalWinCounter = totalWinCounter;
	}

	public void setMonthWinCounter(Integer monthWinCounter) {
		this.monthWinCounter = monthWinCounter;
	}

	public void setWeekWinCounter(Integer weekWinCounter) {
		this.weekWinCounter = weekWinCounter;
	}

	@Override
	public String toString() {
		// Any field left unset prints as the text null.
		return "PwmRespAddDuelScore [status=" + status + ", totalScore="
				+ totalScore + ", monthScore=" + monthScore + ", weekScore="
				+ weekScore + ", totalWinCounter=" + totalWinCounter
				+ ", monthWinCounter=" + monthWinCounter + ", weekWinCounter="
				+ weekWinCounter + "]";
	}
    
	
}
