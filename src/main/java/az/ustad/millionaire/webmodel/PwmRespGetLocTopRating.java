/*
 * Carries a status and a list of PwmLocRatingData entries, which can be built up one at a time.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PwmRespGetLocTopRating implements Serializable {

    private static final long serialVersionUID = -2390319891879308496L;

    private PwmStatus status;

    /**
     * Created eagerly, so a fresh instance reports an empty list rather than null.
     */
    private List<PwmLocRatingData> ratingDatas = new ArrayList<>();

    public PwmStatus getStatus() {
	return status;
    }

    public void setStatus(PwmStatus status) {
	this.status = status;
    }

    public List<PwmLocRatingData> getRatingDatas() {
	return ratingDatas;
    }

    public void setRatingDatas(List<PwmLocRatingData> ratingDatas) {
	this.ratingDatas = ratingDatas;
    }

    @Override
    public String toString() {
	return "PwmRespGetLocTopRating [status=" + status + ", ratingDatas=" + ratingDatas + "]";
    }

    /**
     * Skips null entries, and creates a new list if setRatingDatas had replaced the list with
     * null.
     */
    public void addRatingData(PwmLocRatingData data) {
	if (data == null)
	    return;

	if (ratingDatas == null)
	    ratingDatas = new ArrayList<>();

	ratingDatas.add(data);
    }

}
