/*
 * Wraps a status and a list of PwmFriendData entries as a serializable reply.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PwmRespGetFriendsData implements Serializable {

    private static final long serialVersionUID = 6304042854157317545L;

    private PwmStatus status;

    /**
     * Starts null and stays null until setFriendDatas or addFriendData is called, so code reading
     * it must handle a null list.
     */
    private List<PwmFriendData> friendDatas;

    public PwmStatus getStatus() {
	return status;
    }

    public void setStatus(PwmStatus status) {
	this.status = status;
    }

    public List<PwmFriendData> getFriendDatas() {
	return friendDatas;
    }

    public void setFriendDatas(List<PwmFriendData> friendDatas) {
	this.friendDatas = friendDatas;
    }

    @Override
    public String toString() {
	return "PwmRespGetFriendsData [status=" + status + ", friendDatas=" + friendDatas + "]";
    }

    /**
     * Creates the list on first use. Unlike the rating replies, a null entry is appended, not
     * skipped.
     */
    public void addFriendData(PwmFriendData data) {
	if (friendDatas == null)
	    friendDatas = new ArrayList<>();

	friendDatas.add(data);
    }

}
