/*
 * Fetches a JSON list of app links with Volley and hands the parsed list to the calling Context,
 * which has to implement AppLinkListener. loadAppLinks builds the URL from AppConfig.SERVICE_URL,
 * the given path segment and AppConfig.APP_ID. It caches the raw response under a key chosen by
 * isExit, stores two link strings in AppConfig, and runs the data array through parseAppList. If
 * setup, the request or reading the response fails, the listener receives null, so callers must
 * handle a null list as well as an empty one.
 */
package app.splash;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import android.content.Context;
import android.util.Log;

import app.config.AppConfig;
import app.model.AppItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppLinkLoader {
	public interface AppLinkListener {
		public void onAppLinksLoaded(ArrayList<AppItem> arrayList,
				boolean isExit);

	}

	AppLinkListener listener;

	/**
	 * Returns every entry or null. One entry lacking application_name, application_link or
	 * icon_link fails the whole parse instead of being skipped. A null array also ends in the
	 * catch and returns null, while an empty array yields an empty list.
	 */
	public static ArrayList<AppItem> parseAppList(JSONArray objarray) {

		ArrayList<AppItem> arrayList = new ArrayList<AppItem>();

		try {

			for (int i = 0; i < objarray.length(); i++) {

				AppItem app = new AppItem();
				app.name = objarray.getJSONObject(i).getString("application_name");
				app.link = objarray.getJSONObject(i).getString("application_link");
				app.iconLink = objarray.getJSONObject(i).getString("icon_link");

				arrayList.add(app);

			}

		} catch (Exception e) {
			return null;
		}
		return arrayList;
	}

	public final void loadAppLinks(final Context context, String add,
			final boolean isExit) {
		try {
			RequestQueue requestQueue = Volley
					.newRequestQueue(context);

		
			String url = AppConfig.SERVICE_URL + add+AppConfig.APP_ID;

			JsonObjectRequest request = new JsonObjectRequest(url,
					new JSONObject(), new Response.Listener<JSONObject>() {
						@Override
						public final void onResponse(JSONObject response) {
							try {
								Log.e("reponse v splash", response.toString());
								if (response != null) {
									// cache the response under the exit or splash key
									if (isExit) {
										AppConfig.savePreference(context, "exit_json", response
												.toString());
									} else {
										AppConfig.savePreference(context, "splash_json", response
												.toString());
									}
									// These two fields are set before the data array is read, so
									// they keep the new values even when parsing the entries later
									// fails.
									AppConfig.currentPath = response
											.getString("privacy_link");
									AppConfig.currentName = response
											.getString("ac_link");
									JSONArray dataArray = response.getJSONArray("data");
									if (dataArray != null) {
										// The context is cast on every callback, so whatever
										// Context is passed in must implement AppLinkListener.
										listener = (AppLinkListener) context;
										// parseAppList can also hand null to the listener here.
										listener.onAppLinksLoaded(parseAppList(dataArray), isExit);
									}

								} else {
									listener = (AppLinkListener) context;
									listener.onAppLinksLoaded(null, isExit);
								}

							} catch (Exception e) {
								e.printStackTrace();
								listener = (AppLinkListener) context;
								listener.onAppLinksLoaded(null, isExit);
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public final void onErrorResponse(VolleyError error) {
							Log.e("Error", "Error: " + error.getMessage());
							listener = (AppLinkListener) context;
							listener.onAppLinksLoaded(null, isExit);
						}
					});

			requestQueue.add(request);

		} catch (Exception e) {
			e.printStackTrace();
			listener = (AppLinkListener) context;
			listener.onAppLinksLoaded(null, isExit);
		}
	}

}
