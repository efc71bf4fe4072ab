/*
 * Builds quiz questions from two raw resources named by UtilHelper: a header of level line ranges
 * and a data file of encoded "#"-separated lines. ReadHeader and GetAllEncryptQuestions fill
 * static caches shared by all instances and reload them when the resource ids change; the data
 * split needs the header rows, so ReadHeader runs first. For each level a line is picked at
 * random, skipping blacklisted file codes and IDs in the answered-question table, or looked up by
 * ID. It is then decoded and turned into a Question with shuffled options.
 */
package az.ustad.millionaire.Service;

import android.app.Activity;
import android.util.Log;

import az.ustad.millionaire.Model.Question;
import az.ustad.millionaire.Model.QuestionDataHelperRow;
import az.ustad.millionaire.Util.ConfigHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GetQuestionHelper {

    Activity activity;
    DBOperations db;
    /**
     * Twelve lists, index 0 for level 1, of still-encoded lines; FindQuestionLineRandom shuffles
     * them in place, so their order changes between calls.
     */
    static List<List<String>> AllEncryptQuestions = null;
    static List<QuestionDataHelperRow> helpers = null;
    /**
     * Resource ids of the files last loaded, compared with UtilHelper.HeaderFile and DataFile to
     * decide whether the caches are stale.
     */
    static int LastReadHeaderFile = 0;
    static int LastReadDataFile = 0;

    public  GetQuestionHelper  (Activity _activity)
    {
        activity = _activity;
        db = new DBOperations(activity);
    }

    public List<Question> ListQuestionPackage(int levelCount, List<String> PackagedQuestions)
    {
        ReadHeader();
        if(AllEncryptQuestions == null || LastReadDataFile != UtilHelper.DataFile)
        {
            AllEncryptQuestions = GetAllEncryptQuestions();
        }

        List<String> questionsEnc = null;

        // A null list means a random game; otherwise PackagedQuestions gives one ID per level,
        // index 0 for level 1, and needs at least levelCount entries.
        if(PackagedQuestions == null) {
            questionsEnc = GetQuestionsRandom(levelCount);
        }
        else {
            questionsEnc = GetQuestionsByQuestionIds(levelCount, PackagedQuestions);
        }
        List<Question> questions = new ArrayList<Question>();
        if(questionsEnc != null) {

                for(int i = 0; i< questionsEnc.size(); i++) {
                    // Field 1 is the text, 2 the answer, 3 to 5 the wrong options, 6 the ID and an
                    // optional 7 the image URL; field 0 is not read. Level follows list position,
                    // so index 2 becomes level 3.
                    String[] qText = questionsEnc.get(i).split("#");
                    Question q = new Question();
                    q.Level = i + 1;
                    q.Text = qText[1];
                    q.Answer = qText[2];
                    // Empty wrong-option fields are skipped, so two empty ones leave one wrong
                    // option plus the answer, which is added last and then shuffled into place.
                    if (!qText[3].equals("")) {
                        q.Options.add(qText[3]);
                    }
                    if (!qText[4].equals("")) {
                        q.Options.add(qText[4]);
                    }
                    if (!qText[5].equals("")) {
                        q.Options.add(qText[5]);
                    }
                    q.Options.add(q.Answer);
                    q.Id = qText[6];
                    if(qText.length > 7)
                    {
                        q.ImageUrl = qText[7];
                    }
                    q = ShuffleQuestionOptions(q);
                    questions.add(q);
                }

        }

        return questions;
    }

    /**
     * Header lines are "level#start#count"; LastLine holds the last line index, e.g. start 0 count
     * 50 gives 49.
     */
    public void ReadHeader()
    {
        //read header
        try {
            // The header is reread only on first use or when UtilHelper.HeaderFile names another
            // resource. An IOException leaves helpers with the rows read so far.
            if(helpers == null || LastReadHeaderFile != UtilHelper.HeaderFile) {
                helpers = new ArrayList<QuestionDataHelperRow>();
                InputStream is = activity.getResources().openRawResource(UtilHelper.HeaderFile);
                Log.d("READFILE", "Header File:" + activity.getResources().getResourceName(UtilHelper.HeaderFile));
                LastReadHeaderFile = UtilHelper.HeaderFile;
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String headerLine = br.readLine();
                while (headerLine != null) {
                    String[] headerRow = headerLine.split("#");
                    QuestionDataHelperRow r = new QuestionDataHelperRow();
                    r.Level = Integer.parseInt(headerRow[0]);
                    r.Start = Integer.parseInt(headerRow[1]);
                    r.Count = Integer.parseInt(headerRow[2]);
                    r.LastLine = r.Count + r.Start - 1;
                    helpers.add(r);
                    headerLine = br.readLine();
                }
                br.close();
                is.close();
            }
        } catch (IOException e) {
        }
    }

    public List<String> GetQuestionsRandom(int levelCount)
    {
        List<String> questionEncs = new ArrayList<String>();

        // Loads the data only if no cache exists; unlike ListQuestionPackage, this check does not
        // look at whether UtilHelper.DataFile changed.
        if(AllEncryptQuestions == null)
        {
            AllEncryptQuestions = GetAllEncryptQuestions();
        }

        // levelCount cannot exceed the 12 level lists; level i+1 draws from list i.
        for(int i=0; i< levelCount; i++)
        {
            String levelQuestionEnc = GetQuestionLineRandom(String.valueOf(i+1), AllEncryptQuestions.get(i));
            questionEncs.add(levelQuestionEnc);
        }
        return  questionEncs;
    }

    public List<String> GetQuestionsByQuestionIds(int levelCount,List<String> PackagedQuestions)
    {
        if(AllEncryptQuestions == null)
        {
            AllEncryptQuestions = GetAllEncryptQuestions();
        }

        List<String> questionEncs = new ArrayList<String>();
        for(int i=0; i< levelCount; i++)
        {
            String qId = PackagedQuestions.get(i);
            String levelQuestionEnc = GetQuestionLineById(String.valueOf(i+1), AllEncryptQuestions.get(i),qId);
            questionEncs.add(levelQuestionEnc);
        }
        return  questionEncs;
    }

    /**
     * Assigns data lines to 12 levels by header boundaries; the line at a boundary index is the
     * level's last, e.g. with a boundary of 49, lines 0 to 49 form level 1.
     */
    public List<List<String>> GetAllEncryptQuestions()
    {
        List<List<String>> EncryptQuestions = null;
        try {
            EncryptQuestions = new ArrayList<List<String>>();
            InputStream isData = activity.getResources().openRawResource(UtilHelper.DataFile);
            Log.d("READFILE", "Data File:" + activity.getResources().getResourceName(UtilHelper.DataFile));
            LastReadDataFile = UtilHelper.DataFile;
            BufferedReader brData = new BufferedReader(new InputStreamReader(isData));
            String dataLine2 = brData.readLine();
            int lineNo = 0;
            int currentLevel = 1;
            // Needs helpers filled by ReadHeader; the first boundary is level 1's LastLine.
            int levelLastLine = helpers.get(currentLevel -1).LastLine;
            // Twelve lists are created whatever the header holds, so a level with no header row
            // stays empty.
            for(int x =0;x< 12;x++)
            {
                EncryptQuestions.add(new ArrayList<String>());
            }
            while (dataLine2 != null) {
                if( levelLastLine >= lineNo ) {
                    EncryptQuestions.get(currentLevel -1).add(dataLine2);
                }
                // At the last header row's boundary currentLevel stops advancing, so every later
                // line fails the check above and is dropped.
                if( levelLastLine == lineNo && currentLevel < helpers.size()) {
                    currentLevel++;
                    levelLastLine = helpers.get(currentLevel-1).LastLine;
                }
                lineNo++;
                dataLine2 = brData.readLine();
            }
            brData.close();
            isData.close();
        } catch (IOException e) {
            return null;
        }
        return EncryptQuestions;
    }

    public String FindQuestionLineRandom(String questionLevel, List<String> questionEncrypts) {
        // A line is skipped when "#" plus the part of its ID before "-" appears in the blacklist,
        // ignoring case; with blacklist "#ab#cd" an ID "AB-17" is skipped.
        String blackList = ConfigHelper.BlackList;
        Boolean selected = false;
        if(blackList == null)
        {
            // A single space contains no "#", so a null blacklist blocks nothing.
            blackList = " ";
        }
        // Shuffles the cached level list itself, then takes the first acceptable line in that new
        // order, which makes each pick random.
        Collections.shuffle(questionEncrypts, new Random(System.nanoTime()));
        for(int i = 0; i< questionEncrypts.size(); i++) {
            String dataLine = UtilHelper.DESDecrypt(questionEncrypts.get(i));
            String[] dataLineArray = dataLine.split("#");
            String fileCode = dataLineArray[6].split("-")[0];
            if (blackList.toLowerCase().contains("#" + fileCode.toLowerCase())) {
                selected = false;
            } else {
                    // Each candidate that passes the blacklist costs one database query; the first
                    // ID not yet answered is returned decoded. Null below means none qualified.
                    if (db.existAnsweredQuestion(dataLineArray[6])) {
                        selected = false;
                    } else {
                        return dataLine;
                    }
            }
        }
        return  null;
    }

    public String GetQuestionLineRandom(String questionLevel, List<String> questionEncrypts)
    {
        String dataLine = FindQuestionLineRandom(questionLevel, questionEncrypts);
        if(dataLine == null)
        {
            try{
                // Forgets the level's answered IDs so they become eligible again; a failing delete
                // is only logged and the retry still runs.
                db.deleteAnsweredQuestionByLevel(questionLevel);
            }
            catch (Exception ex){
                Log.e("deleteAnswered", ex.toString());
            }

            dataLine = FindQuestionLineRandom(questionLevel, questionEncrypts);
            if(dataLine == null)
            {
                // The retry still skips blacklisted lines, so a level where all lines are
                // blacklisted falls back to the first line of the shuffled list.
                dataLine = UtilHelper.DESDecrypt(questionEncrypts.get(0));
            }
        }
        return  dataLine;
    }

    public String GetQuestionLineById( String questionLevel, List<String> questionEncrypts, String qId)
    {
        String dataLine = null;
        // Decodes lines in turn until field 6 equals qId; resetting dataLine to null on each
        // mismatch keeps a non-matching line from being returned.
        for(int i =0; i< questionEncrypts.size(); i++) {
            dataLine = UtilHelper.DESDecrypt(questionEncrypts.get(i));
            String[] dataLineArray = dataLine.split("#");

            if (qId.equals(dataLineArray[6])) {
                break;
            }
            else {
                dataLine = null;
            }
        }
        if(dataLine == null)
        {
            // An ID not found in the level falls back to the same random selection used for new
            // games.
            dataLine = GetQuestionLineRandom(questionLevel, questionEncrypts);
        }
        return  dataLine;
    }

    public Question GetRandomQuestion(int level) {
        // Reads the cache directly, so a loader such as ListQuestionPackage has to have filled it
        // first; level is 1-based.
        List<String> questionEncrypts = AllEncryptQuestions.get(level -1);
        String dataLine = GetQuestionLineRandom(String.valueOf(level), questionEncrypts);
        String[] qText = dataLine.split("#");
        Question q = new Question();
        q.Level = level;
        q.Text = qText[1];
        q.Answer = qText[2];
        if (!qText[3].equals("")) {
            q.Options.add(qText[3]);
        }
        if (!qText[4].equals("")) {
            q.Options.add(qText[4]);
        }
        if (!qText[5].equals("")) {
            q.Options.add(qText[5]);
        }
        q.Options.add(q.Answer);
        q.Id = qText[6];
        if(qText.length > 7)
        {
            q.ImageUrl = qText[7];
        }
        q = ShuffleQuestionOptions(q);
        return  q;
    }

    private Question ShuffleQuestionOptions(Question question)
    {
        // Shuffles a new copy, so the list passed in keeps its order and the question receives the
        // shuffled copy.
        List<String> options = new ArrayList<String>();
        for(int i =0; i< question.Options.size(); i++)
        {
            options.add(question.Options.get(i));
        }
        Collections.shuffle(options,new Random(System.nanoTime()));
        question.Options = options;
        return  question;
    }
}
