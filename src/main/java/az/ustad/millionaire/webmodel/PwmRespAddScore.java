/*
 * Holds the reply to adding a score: a status, the current score for four spans (total, month,
 * week, day) and, for each span, a record value paired with an Integer counter. The fields have no
 * cross-checks. Whatever the caller sets for a score and its record comes back unchanged, and
 * nothing here compares a score with its record. An instance is filled through the setters after
 * the no-argument constructor and read back through the getters or toString.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigInteger;

public class PwmRespAddScore implements Serializable {

   
    /**
     * Serialization matches streams by this value. Keeping it while fields are added lets older
     * streams load, with the new fields left null; changing it makes those streams fail to load.
     */
    private static final long serialVersionUID = 5434764409991303110L;
   

    private PwmStatus status;
    
    private BigInteger totalScore;
    private BigInteger monthScore;
    private BigInteger weekScore;
    private BigInteger dayScore;
    
    /**
     * Each record is paired with an Integer counter for the same span, but the two are independent
     * fields: setting one leaves the other as it was.
     */
    private BigInteger totalRecord;
    private Integer    totalRecordCounter;
    
    private BigInteger monthRecord;
    private Integer    monthRecordCounter;
    
    private BigInteger weekRecord;
    private Integer    weekRecordCounter;
    
    private BigInteger dayRecord;
    private Integer    dayRecordCounter;
    
    
    public PwmRespAddScore(){
    	
    }


	public PwmStatus getStatus() {
		return status;
	}


	public void setStatus(PwmStatus status) {
		this.status = status;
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


	@Override
	public String toString() {
		// Lists the fields in declaration order, not in the order of the getters above, and shows
		// unset ones as null.
		return "PwmRespAddScore [status=" + status + ", totalScore="
				+ totalScore + ", monthScore=" + monthScore + ", weekScore="
				+ weekScore + ", dayScore=" + dayScore + ", totalRecord="
				+ totalRecord + ", totalRecordCounter=" + totalRecordCounter
				+ ", monthRecord=" + monthRecord + ", monthRecordCounter="
				+ monthRecordCounter + ", weekRecord=" + weekRecord
				+ ", weekRecordCounter=" + weekRecordCounter + ", dayRecord="
				+ dayRecord + ", dayRecordCounter=" + dayRecordCounter + "]";
	}


	
	
}
