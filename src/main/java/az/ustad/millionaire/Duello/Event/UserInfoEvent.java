/*
 * Player profile payload; TotalScore is a BigInteger and TotalWinCounter is a nullable Integer,
 * unlike the int UserId.
 */
package az.ustad.millionaire.Duello.Event;

import java.math.BigInteger;

public class UserInfoEvent {

    public String Username;
    public String Location;
    public int UserId;
    public String ImageUrl;
    public BigInteger TotalScore;
    public Integer TotalWinCounter;


}
