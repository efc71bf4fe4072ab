/*
 * One quiz question: its id, level, text, optional image URL, answer options and answer string.
 */
package az.ustad.millionaire.Model;

import java.util.ArrayList;
import java.util.List;

public class Question {
    public String Id;
    public int Level;
    public String Text;
    public String ImageUrl;
    public List<String> Options;
    public String Answer;

    /**
     * Starts with an empty, growable option list so that callers can add to it directly.
     */
    public Question()
    {
        Options=new ArrayList<>();
    }

    /**
     * Stores the caller's options list itself, not a copy, so later changes to that list show
     * here; no id argument is taken.
     */
    public Question(int level,String text,List<String> options,String answer)
    {
        this.Level=level;
        this.Text=text;
        this.Answer=answer;
        this.Options=options;
        this.Id=Id;
    }

    public Question(int level,String text,List<String> options,String answer,String imageUrl)
    {
        this.Level=level;
        this.Text=text;
        this.Answer=answer;
        this.Options=options;
        this.Id=Id;
        this.ImageUrl=imageUrl;
    }
}
