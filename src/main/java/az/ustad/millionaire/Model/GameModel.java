/*
 * Holds the state of one twelve-question game: the current level, joker counts, the question timer
 * and a per-level reward table that can change during play. The constructor picks the reward and
 * threshold tables from the mode, loads questions when none are passed and creates the database
 * helper. Next or Next2 then advance one level per call. The reward methods all index the tables
 * by LEVEL - 1.
 */
package az.ustad.millionaire.Model;

import android.app.Activity;

import az.ustad.millionaire.Service.DBOperations;
import az.ustad.millionaire.Service.GetQuestionHelper;

import java.util.List;

public class GameModel {

    public int LEVEL;
    public int JOKER_YUZDEELLI;
    public int JOKER_SEYIRCI;
    public int JOKER_TELEFON;
    public int JOKER_QUESTIONREFRESH;
    public Boolean USEABLE_CIFTCEVAP;
    public Boolean JOKER_CIFTCEVAP;
    public int CURRENT_QUESTION_TIME;
    public Question CURRENT_QUESTION;
    public List<Question> QUESTIONS;

    Activity activity;


    /**
     * Per-instance array; the constructor and the reward methods overwrite its entries in place,
     * so after play the values can differ from these literals.
     */
    public int[] Rewards = {500, 1000, 2000, 3000, 5000, 7500, 15000, 30000, 60000, 125000, 250000, 1000000};
    /**
     * ElendiOdul skips zero entries; each nonzero entry is a level it compares against LEVEL - 1.
     */
    public int[] BARAJLEVELS = {2, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    public int freeWrongAnswers=2;
    public int freeLetters=7;
    public int payedLetters=7;
    public int payedAmount=100;
    public final int[] Rewards2 ={400,400,500,500,600,600,700,700,800,800,900,1000};
    public final int[] BARAJLEVELS2 = {1,2,3,4,5,6, 7, 8, 9, 10, 11, 12};

    public final int TOTALTIME=240;
    public final int DEFAULT_DUEL_TIME=30;
    private final int QUESTIONCOUNT=12;

    DBOperations db;


    private GetQuestionHelper QuestionDataService;

    public GameModel(Activity activity,boolean ShowNotification,List<Question> questions,String mode) {

        this.activity=activity;
        // Mode "3" overwrites both tables entry by entry; each source array has the same twelve
        // entries as its target.
        if (mode!=null && mode.equals("3"))
        {
            System.arraycopy(Rewards2, 0, Rewards, 0, Rewards2.length);
            System.arraycopy(BARAJLEVELS2, 0, BARAJLEVELS, 0, BARAJLEVELS2.length);
        }
        QuestionDataService = new GetQuestionHelper(activity);

        LEVEL = 0;
        JOKER_YUZDEELLI = 1;
        JOKER_SEYIRCI = 1;
        JOKER_TELEFON = 1;
        JOKER_QUESTIONREFRESH = 1;
        JOKER_CIFTCEVAP = false;
        USEABLE_CIFTCEVAP = false;

        if(questions==null)
        {
            QUESTIONS =QuestionDataService.ListQuestionPackage(QUESTIONCOUNT,null);
        }
        else
            QUESTIONS = questions;


        db = new DBOperations(this.activity);

    }

    public Question Next() {
        // Returns null once all twelve levels are used; otherwise QUESTIONS must hold at least
        // LEVEL entries after the increment.
        if (LEVEL == QUESTIONCOUNT)
            return null;
        LEVEL++;
        CURRENT_QUESTION = QUESTIONS.get(LEVEL - 1);
        USEABLE_CIFTCEVAP = false;

        if (LEVEL == 8)
            JOKER_CIFTCEVAP = true;

        // From level 8 on, a question gets 70 instead of 45.
        if (LEVEL>=8)
            CURRENT_QUESTION_TIME=70;
        else
            CURRENT_QUESTION_TIME=45;

        db.insertAnsweredQuestion(CURRENT_QUESTION.Id,String.valueOf(LEVEL));

        return CURRENT_QUESTION;
    }

    /**
     * Same steps as Next, except that CURRENT_QUESTION_TIME is always set to 0.
     */
    public Question Next2() {
        if (LEVEL == QUESTIONCOUNT)
            return null;
        LEVEL++;
        CURRENT_QUESTION = QUESTIONS.get(LEVEL - 1);
        USEABLE_CIFTCEVAP = false;

        if (LEVEL == 8)
            JOKER_CIFTCEVAP = true;

        CURRENT_QUESTION_TIME= 0;

        db.insertAnsweredQuestion(CURRENT_QUESTION.Id,String.valueOf(LEVEL));

        return CURRENT_QUESTION;
    }

    public void ChangeCurrentQuestion()
    {
        // Replaces only the current question; QUESTIONS, LEVEL and the database record stay as
        // they are.
        CURRENT_QUESTION= QuestionDataService.GetRandomQuestion(LEVEL);
    }

    public int LeveltoOdul() {
        // Returns 0 before the first Next call, while LEVEL is still 0.
        if (LEVEL - 1 < 0)
            return 0;
        return Rewards[LEVEL - 1];
    }

    public void resetLeveltoOdul()
    {
        // Requires LEVEL of at least 1; the value is restored from Rewards2 whichever table the
        // constructor used.
        Rewards[LEVEL - 1] = Rewards2[LEVEL - 1];
    }
    public void LeveltoOdulDecrease()
    {
        // Example in mode "3" at level 1: 400 becomes 300, and each further call subtracts another
        // 100.
        if (LEVEL - 1 >= 0)
             Rewards[LEVEL - 1] = Rewards[LEVEL - 1] - payedAmount;

    }
    public void LeveltoOdulGameEnd()
    {
        // Requires LEVEL of at least 1; a second call flips the sign back.
        Rewards[LEVEL - 1] = -Rewards[LEVEL - 1];
    }

    public int LeveltoOdul2() {
        // Returns the previous level's reward, or 0 while LEVEL is below 2.
        if (LEVEL - 2 < 0)
            return 0;
        return Rewards[LEVEL - 2];
    }

    public int ElendiOdul() {
        // -1 marks that no threshold has been passed yet.
        int i = -1;
        // The thresholds ascend, so the last match is the highest one not above LEVEL - 1. With
        // the default tables, LEVEL 9 gives i = 7 and returns Rewards[6] = 15000, LEVEL 3 gives
        // 1000, and LEVEL 2 gives 0.
        for (int m = 0; m < BARAJLEVELS.length; m++) {
            if (BARAJLEVELS[m] != 0 && LEVEL - 1 >= BARAJLEVELS[m])
                i = BARAJLEVELS[m];
        }

        if (i == -1)
            return 0;
        else
            return Rewards[i - 1];
    }




}
