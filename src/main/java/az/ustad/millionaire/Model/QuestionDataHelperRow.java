/*
 * Groups four int fields for each level; all of them default to zero.
 */
package az.ustad.millionaire.Model;

public class QuestionDataHelperRow {

    public int Level;
    public int Count;
    public int Start;
    public int LastLine;

}
