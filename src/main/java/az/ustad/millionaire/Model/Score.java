/*
 * Score entry with a player's name, id, picture URL and an Index.
 */
package az.ustad.millionaire.Model;

public class Score {
    public int Score;
    public String Name;
    public String UserId;
    public String PictureUrl;
    public int Index;
    public void Score()
    {}
}
