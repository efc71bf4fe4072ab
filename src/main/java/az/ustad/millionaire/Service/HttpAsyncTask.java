/*
 * Runs one HttpHelper request off the UI thread and hands the text to the OnResponse listener.
 */
package az.ustad.millionaire.Service;

import android.os.AsyncTask;

public class HttpAsyncTask extends AsyncTask<String, Void, String> {


    OnResponse onResponse = null;


    public interface OnResponse {
        public void onEvent(String textResponse);
    }

    public void setOnResponse(OnResponse listener) {
        this.onResponse = listener;
    }


    @Override
    protected String doInBackground(String... url) {
        String result = HttpHelper.GetURLResponse(url[0]);
        // The listener is called inside doInBackground, so it runs on the worker thread;
        // onPostExecute receives only the empty string.
        onResponse.onEvent(result);
        return "";
    }

    @Override
    protected void onPostExecute(String result) {

    }

}
