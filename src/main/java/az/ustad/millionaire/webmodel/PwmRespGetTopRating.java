/*
 * Carries a status and a list of PwmRatingData entries, filled either all at once through
 * setRatingDatas or item by item through addRatingData.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PwmRespGetTopRating implements Serializable {

   
    private static final long serialVersionUID = -2390319891879308496L;
   
    private PwmStatus status;
    
    /**
     * Starts null, unlike the list in PwmRespGetLocTopRating, so a reply with no entries returns
     * null from getRatingDatas.
     */
    private List<PwmRatingData> ratingDatas;
    
    
    public PwmRespGetTopRating(){
    	
    }


	public PwmStatus getStatus() {
		return status;
	}


	public void setStatus(PwmStatus status) {
		this.status = status;
	}


	public List<PwmRatingData> getRatingDatas() {
		return ratingDatas;
	}


	public void setRatingDatas(List<PwmRatingData> ratingDatas) {
		this.ratingDatas = ratingDatas;
	}


	@Override
	public String toString() {
		return "PwmRespGetTopRating [status=" + status + ", ratingDatas="
				+ ratingDatas + "]";
	}
	
	/**
	 * Ignores null entries and creates the list lazily on the first non-null one.
	 */
	public void addRatingData(PwmRatingData data){
		if(data == null)
			return;
		
		if(ratingDatas == null)
			ratingDatas = new ArrayList<>();
		
		ratingDatas.add(data);
	}

	
	
	
}
