/*
 * Static parsers that turn Facebook GraphResponse JSON into a score, a photo URL or a ranked list
 * of Score objects. Each checks the response error first and turns any JSONException into a
 * default: 0, null, or the entries parsed so far.
 */
package az.ustad.millionaire.Service;

import az.ustad.millionaire.Model.Score;

import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponseHelper {

    public  static  int GetScore( GraphResponse response)
    {
        if(response.getError()!= null)
        {
            return 0;
        }
        JSONObject objScore= null;
        try {
            JSONArray arrScore = response.getJSONObject().getJSONArray("data");
            if(arrScore==null)
            {
                return 0;
            }
            // Only the first entry of "data" is read; an empty array makes get(0) throw
            // JSONException, so the result is 0.
            objScore = (JSONObject) arrScore.get(0);
            return objScore.getInt("score");
        } catch (JSONException e) {
            return  0;
        }
    }

    public static String GetUserPhotoUrl (GraphResponse response)
    {
        if(response.getError()!= null)
        {
            return null;
        }
        try {
            // Expects "data" to be an object with a "url" string; a missing key throws and yields
            // null.
            JSONObject data = response.getJSONObject().getJSONObject("data");
            if(data==null)
            {
                return null;
            }
            return data.getString("url");
        } catch (JSONException e) {
            return  null;
        }
    }

    public static  List<Score> GetScoreList (GraphResponse response)
    {
        List<Score> scores = new ArrayList<Score>();

        // A JSONException partway through keeps the scores added before it; for example, a
        // malformed third entry returns two scores.
        try {
            if(response.getError() == null) {
                JSONArray arr = response.getJSONObject().getJSONArray("data");
                if(arr != null)
                {
                    for(int i = 0; i< arr.length(); i++)
                    {
                        JSONObject obj = (JSONObject)arr.get(i);
                        JSONObject  user = obj.getJSONObject("user");
                        Score m = new Score();
                        m.Score = obj.getInt("score");
                        m.Name = user.getString("name");
                        m.UserId = user.getString("id");
                        // Index is the 1-based position in the response array, so the ranking
                        // follows the array's order.
                        m.Index = i+ 1;
                        scores.add(m);
                    }
                }
            }

        } catch (JSONException e) {
        }
        return scores;
    }
}
