/*
 * Sends a device token to a remote service on a background thread and records success in
 * preferences. execute must be given the token as its first argument. doInBackground passes it to
 * requestToken, which posts it form-encoded together with the app id, reads the reply as JSON, and
 * saves the "token" flag when the reply's status is true. Errors are only logged, and
 * onPostExecute does nothing beyond the base class.
 */
package app.token;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.config.AppConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class TokenTask extends AsyncTask<String, Void, Void> {

    int statusCode;
    InputStream responseStream;
    JSONObject json;
    Context context;

    public TokenTask(Context con) {
        this.context = con;
    }

    private Void requestToken(String... arg0) {
        // Throws if no argument is given; the argument is sent as the device token.
        Log.i("Token", arg0[0]);
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(AppConfig.BASE_URL);

        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("app_id", AppConfig.APP_ID));
            nameValuePairs.add(new BasicNameValuePair("device_token", arg0[0]));

            // The app_id and device_token fields are URL-encoded into the request body.
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(post);
            statusCode = response.getStatusLine().getStatusCode();
            try {
                responseStream = response.getEntity().getContent();

                // The reply is decoded as ISO-8859-1 through an 8-character buffer. Lines are
                // joined with their line breaks dropped.
                BufferedReader bReader = new BufferedReader(
                        new InputStreamReader(
                                responseStream, "iso-8859-1"), 8);
                StringBuilder sBuilder = new StringBuilder();

                String line = null;
                while ((line = bReader.readLine()) != null) {
                    sBuilder.append(line);
                    System.out.println(sBuilder);
                }

                json = new JSONObject(sBuilder.toString());
                Log.e("token: ", " " + json);

                // getBoolean throws if status is missing or is not a boolean, and the inner catch
                // logs it. The flag is saved only when status is true.
                if (json != null && json.getBoolean("status")) {
                    AppConfig.saveFlag(context, "token");
                }

            } catch (Exception e) {
                Log.e("Fail bg2", e.toString());
            } finally {
                // Closes the stream whether parsing succeeded or failed.
                if (responseStream != null) {
                    responseStream.close();
                }
            }
        } catch (Exception e) {
            // Failures in building or sending the request end here, and nothing is saved.
            Log.e("Fail bg1", e.toString());
            return null;
        }

        return null;
    }

    @Override
    protected final Void doInBackground(String... arg0) {
        return requestToken(arg0);

    }

    @Override
    protected final void onPostExecute(final Void unused) {

        super.onPostExecute(unused);
    }
}
