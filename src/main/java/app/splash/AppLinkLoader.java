package app.splash;

import aj.o_2;
import aj.p_2;
import aj.u_2;

import ak.k_2;
import ak.n_2;

import android.content.Context;
import android.util.Log;

import config.AppConfig;
import app.model.AppItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppLinkLoader {
	public interface AppLinkListener {
		public void onSplashLoaded(ArrayList<AppItem> arrayList,
				boolean isExit);

	}

	AppLinkListener listener;

	/**
	 * Returns null, not a partial list, if any entry is not an object or lacks one of the three
	 * keys. An empty array gives an empty list.
	 */
	public static ArrayList<AppItem> parseApps(JSONArray objarray) {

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

	/**
	 * Every outcome is reported by casting the context to AppLinkListener, so the context must
	 * implement it.
	 */
	public final void loadSplash(final Context context, String add,
			final boolean isExit) {
		try {
			o_2 requestQueue = n_2
					.a(context);

		
			// Plain concatenation with no separator, so add must carry any slash or query text
			// needed before the app id.
			String url = AppConfig.SERVICE_URL + add+AppConfig.APP_ID;

			k_2 jsArr = new k_2(url,
					new JSONObject(), new p_2.b_2() {
						@Override
						public final void a(Object result) {
							JSONObject response = (JSONObject) result;
							try {
								Log.e("reponse v splash", response.toString());
								if (response != null) {
									// cache the response under the exit or splash key
									if (isExit) {
										// The raw response is cached before any field is read, so
										// it is stored even when the keys below are missing.
										AppConfig.savePreference(context, "exit_json", response
												.toString());
									} else {
										AppConfig.savePreference(context, "splash_json", response
												.toString());
									}
									// A missing privacy_link or ac_link throws, and the listener
									// then gets null instead of a list.
									AppConfig.currentPath = response
											.getString("privacy_link");
									AppConfig.currentName = response
											.getString("ac_link");
									JSONArray dataArray = response.getJSONArray("data");
									if (dataArray != null) {
										listener = (AppLinkListener) context;
										// parseApps can also hand null to the listener here.
										listener.onSplashLoaded(parseApps(dataArray), isExit);
									}

								} else {
									listener = (AppLinkListener) context;
									listener.onSplashLoaded(null, isExit);
								}

							} catch (Exception e) {
								e.printStackTrace();
								listener = (AppLinkListener) context;
								listener.onSplashLoaded(null, isExit);
							}

						}
					}, new p_2.a_2() {
						@Override
						public final void a(u_2 error) {
							Log.e("Error", "Error: " + error.getMessage());
							listener = (AppLinkListener) context;
							listener.onSplashLoaded(null, isExit);
						}
					});

			requestQueue.a(jsArr);

		} catch (Exception e) {
			e.printStackTrace();
			listener = (AppLinkListener) context;
			listener.onSplashLoaded(null, isExit);
		}
	}

}
