package az.ustad.millionaire.Duello;

/**
 * The opponent of the running duel, filled from the opponent's user info.
 */
public class DuelloMeta {

    public int OpponentUserId;
    public String OpponentUsername;
    public String OpponentImageUrl;

    public DuelloMeta() {

    }
}
