/*
 * Request payload carrying one user's fbId, a list of friend ids, and uuid and hash strings.
 * Friend ids can be set as a whole list or appended through the two addFriendId overloads, which
 * create the list on first use.
 */
package az.ustad.millionaire.webmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PwmReqInsertFriends implements Serializable {
	private static final long	serialVersionUID	= -7728046479838539224L;
	private BigDecimal fbId;
	private List<BigDecimal> friendsIdList;
	private String uuid;
	private String hash;
	
	public BigDecimal getFbId() {
		return fbId;
	}
	public void setFbId(BigDecimal fbId) {
		this.fbId = fbId;
	}
	public List<BigDecimal> getFriendsIdList() {
		return friendsIdList;
	}
	public void setFriendsIdList(List<BigDecimal> friendsIdList) {
		this.friendsIdList = friendsIdList;
	}
	
	public void addFriendId(BigDecimal ... ids ){
		// Creates the list lazily, so even a call with no arguments leaves an empty list instead
		// of null. Ids are appended in argument order, and duplicates and nulls are kept.
		if(this.friendsIdList == null){
			this.friendsIdList = new ArrayList<BigDecimal>();
		}
		for(BigDecimal id:ids){
			this.friendsIdList.add(id);
		}
	}
	
	public void addFriendId(Integer... ids ){
		if(this.friendsIdList == null){
			this.friendsIdList = new ArrayList<BigDecimal>();
		}
		for(Integer id:ids){
			// Each Integer is widened to a long for BigDecimal.valueOf, so 42 becomes 42 with
			// scale 0. A null Integer fails on unboxing after the earlier ids have already been
			// added.
			this.friendsIdList.add(BigDecimal.valueOf(id));
		}
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	
	@Override
	public String toString() {
		return "PwmReqInsertFriends [fbId=" + fbId + ", friendsIdList=" + friendsIdList + ", uuid=" + uuid + ", hash=" + hash + "]";
	}
}
