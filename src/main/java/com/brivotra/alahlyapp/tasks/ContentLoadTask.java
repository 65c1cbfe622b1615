package com.brivotra.alahlyapp.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.util.NetworkHelper;

/**
 * ContentLoadTask handles call backs for performing an http operation.
 * From a response of {@link ApiRequest} this derives a ApiTask.
 */
public class ContentLoadTask extends AsyncTask<Void, Void, Void>
{
    /**
     * Written on the background thread and read in onPostExecute on the main thread. Stays null if
     * the request throws, and then onError is called.
     */
    private ApiTask response = null;
    private ApiTask.ResponseListener callback = null;
    private ApiRequest request;
    private Context context;

    /**
     * Create new content load task with a given Http request, and callback for response
     */
    public ContentLoadTask(ApiRequest req, ApiTask.ResponseListener callback, Context context)
    {
        request = req;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fetchInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    /**
     * Never throws. Any exception is printed and leaves response unset, which deliverResult reports
     * through onError.
     */
    protected Void fetchInBackground(Void... arg0) {
        try{
            if(NetworkHelper.isNetworkAvailable(context)) {
                String result = NetworkHelper.sendRequest(request, context);
                response = new ApiTask(request.getType(), result, false);
            } else {
                // The offline branch sends an empty body with true as the third argument.
                response = new ApiTask(request.getType(), "", true);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;

    }


    protected void deliverResult(Void param) {
        super.onPostExecute(param);
        if(response != null)
        {
            // A response whose isOffline() is true is reported through onError as no connection
            // instead of being delivered.
            if(!response.isOffline())
                callback.onResponse(response);
            else
                callback.onError("No internet connection");
        }
        else
            callback.onError("Request failed");
    }
}
