/*
 * Fetches a URL's response body as one string with HttpURLConnection, returning "" when UtilHelper
 * reports no connection or an IOException occurs.
 */
package az.ustad.millionaire.Service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    public static String GetURLResponse(String _url)
    {
        if(!UtilHelper.isConnected())
        {
            return  "";
        }
        String result = "";
        URL url;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(_url);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Sends an empty User-Agent and a POST with no body; only the response stream is read.
            urlConnection.setRequestProperty ( "User-Agent", "" );

            urlConnection.setRequestMethod("POST");

            urlConnection.setDoInput(true);

            urlConnection.connect();

            result = InputStreamToString(urlConnection.getInputStream());
        } catch (IOException e) {
        } finally {
            // disconnect runs in finally, so it also runs after a failed connect or read.
            if (urlConnection != null) urlConnection.disconnect();
        }
        return  result;
    }

    public static String InputStreamToString(InputStream inputStream) {
        String result = "";
        try {
            InputStreamReader tInputStreamReader = new InputStreamReader(inputStream);
            StringBuilder tSB = new StringBuilder();
            String tReceiveString;
            BufferedReader tBufferedReader = new BufferedReader(tInputStreamReader);
            // readLine drops line breaks, so a body "a\nb" comes back as "ab".
            while ((tReceiveString = tBufferedReader.readLine()) != null) {
                tSB.append(tReceiveString);
            }
            // Assigned only after the whole stream is read, so a read failure midway returns ""
            // rather than a partial body.
            result = tSB.toString();
        } catch (IOException e) { }
        return result;
    }
}
