/*
 * Computes three helper results for a Question: an audience percentage per option, a random subset
 * of wrong options, and a phone answer text. The phone texts come from numbered string resources
 * loaded once in the constructor.
 */
package az.ustad.millionaire.Service;

import android.app.Activity;

import az.ustad.millionaire.Model.Question;
import az.ustad.millionaire.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class JokerHelper {

    Activity activity = null;
    public  JokerHelper(Activity context)
    {
        activity = context;
        // Field initializers run before this body, so both lists exist when initialize fills them.
        initialize();
    }

    final List<String> PhoneResponders = new ArrayList<String>();

     final List<String> PhoneAnswersPattern = new ArrayList<String>();

    private void initialize()
    {
        //Load Responders from Resource
        int responder_count = Integer.parseInt(activity.getString(R.string.responder_count));
        for(int i=1; i<=responder_count; i++) {
            // Looks up "responder1" to "responderN" by name, where N is responder_count; a missing
            // name gives id 0, and getString then throws.
            int resourceId = activity.getResources().getIdentifier("responder"+String.valueOf(i), "string", activity.getPackageName());
            PhoneResponders.add(activity.getString(resourceId));
        }

        //Load Answer Pattern from Resource
        int answerpattern_count = Integer.parseInt(activity.getString(R.string.answerpattern_count));
        for(int i=1; i<=answerpattern_count; i++) {
            int resourceId = activity.getResources().getIdentifier("answerpattern"+String.valueOf(i), "string", activity.getPackageName());
            PhoneAnswersPattern.add(activity.getString(resourceId));
        }

    }

    public List<Integer> SeyirciOranlar(Question question)
    {
        Random random = new Random();
        List<Integer> seyirciPercents = new ArrayList<Integer>();
        // Each option except the last gets a value: 50 to 69 for the answer, 0 to 9 for the
        // others.
        for(int i=0; i< question.Options.size() -1; i++)
        {
            if(question.Options.get(i).equals(question.Answer))
            {
                seyirciPercents.add(random.nextInt(20) + 50);
            }
            else
            {
                seyirciPercents.add(random.nextInt(10));
            }
        }
        // The last option takes the remainder, so the total is 100. With four options and values
        // 4, 61, 7, the last gets 28; if the answer is last, values 3, 5, 8 give it 84.
        seyirciPercents.add(100 - SumList(seyirciPercents));
        return  seyirciPercents;
    }

    public List<String> YariYariya(Question question)
    {
        int optionsCount = 1;
        // Four or five options give two; fewer than four give one.
        if(question.Options.size() >= 4)
        {
            optionsCount = question.Options.size() / 2;
        }
        List<String> optionsHalf = new ArrayList<String>();
        for(int i =0; i< question.Options.size(); i++)
        {
            // Options and answer both pass through UtilHelper.fromHtml, so they compare as plain
            // text and the returned strings are plain text.
            optionsHalf.add(UtilHelper.fromHtml(question.Options.get(i)).toString());
        }
        Collections.shuffle(optionsHalf,new Random(System.nanoTime()));
        for(int i =0; i< optionsHalf.size(); i++)
        {
            if(optionsHalf.get(i).equals(UtilHelper.fromHtml(question.Answer).toString()))
            {
                // After the answer is removed, the first optionsCount shuffled wrong options are
                // returned: for example, two of three for a four-option question.
                optionsHalf.remove(i);
                break;
            }
        }
        optionsHalf = optionsHalf.subList(0, optionsCount);
        return  optionsHalf;
    }

    public String TelefonCevap(Question question)
    {
        Random random = new Random();
        String answerPattern = PhoneAnswersPattern.get(random.nextInt(PhoneAnswersPattern.size()));
        // Each "%s" becomes the answer in double quotes; the result is the responder, a colon and
        // a line break, then the filled pattern.
        answerPattern = answerPattern.replace("%s", "\"" + question.Answer + "\"");
        String reponder = PhoneResponders.get(random.nextInt(PhoneResponders.size()));
        return ( reponder + ":\n" + answerPattern) ;
    }

    private int SumList(List<Integer> list)
    {
        int sum = 0;
        for(int i =0; i< list.size(); i++)
        {
            sum += list.get(i);
        }
        return sum;
    }




}
