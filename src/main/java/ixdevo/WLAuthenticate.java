/*
 * Tracks one process-wide authentication state for the library and drives it either from a license
 * check or from a local data load. Authenticate reads the stored preferences. On a first start or
 * an expired stored date, it sends the license key through a WLServerManager task; otherwise it
 * loads data in a background AsyncTask. Every path ends by calling the registered listener's
 * onAuthenticationDone, after which the state getters report the outcome.
 */
package ixdevo;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Handles authentication .
 *
 */
public class WLAuthenticate {

	private static final int AUTHENTICATION_NOT_INITIATED = 0;
	private static final int NOT_AUTHENTICATED = 1;
	private static final int PENDING_AUTHENTICATION= 2;
	private static final int AUTHENTICATED = 3;

	/**
	 * Static, so every caller shares one state; it starts as not initiated and becomes pending as
	 * soon as Authenticate runs.
	 */
	private static int mAuthenticationState = AUTHENTICATION_NOT_INITIATED;
	private static final String JSON_AUTHORIZED = "authenticate";
	private static final String JSON_REGISTER_DATE = "creation_date";
	private static final String DEFAULT_CREATION_DATE = "2014-01-01 00:00:00";

	private WLAuthenticate(){

	}
	public static void Authenticate(String licenseKey)
	{
		mAuthenticationState = PENDING_AUTHENTICATION;
		final WLSharedPreference sharedPref = new WLSharedPreference();
		// A missing stored date, or one outside the ten-day window, forces a server round trip;
		// otherwise the stored date is reused.
		if(sharedPref.isFirstStart() == true || sharedPref.isCurrentSDKExpired() == true)
		{
			WLServerManager serverConnect = new WLServerManager() {
				@Override
				protected void onPostExecute(String result) {
					boolean isAuthenticated = false;
					if(result != null)
					{
						try {
							JSONObject json = new JSONObject(result);
							Log.i("WLauthenticate" , "Json Response: "+json.toString());
							// The value is compared as text, so both a JSON boolean true and the
							// string "TRUE" count as authenticated.
							if(json.get(JSON_AUTHORIZED).toString().equalsIgnoreCase("true"))
							{
								isAuthenticated = true;
								String resultDate = json.getString(JSON_REGISTER_DATE);
								Log.i("WLAuthenticate" ,"Token has been created on "+resultDate);
								sharedPref.setRegistrationDate(resultDate);
							}
							else
							{
								// Storing the fixed default date makes the key present, so later
								// starts are no longer treated as first starts.
								sharedPref.setRegistrationDate(DEFAULT_CREATION_DATE);
							}

						} catch (JSONException e) {
							// Malformed JSON or a missing key leaves isAuthenticated false, so the
							// state ends as not authenticated.
							Log.d("Illegal Json Data", e.getLocalizedMessage());
						}
					}

					// A null result or any failure above falls through to not authenticated, and
					// the listener is notified whatever the outcome.
					mAuthenticationState = NOT_AUTHENTICATED;
					if(isAuthenticated == true)
					{
						mAuthenticationState = AUTHENTICATED;
					}
					WLClientAcitivityInfo.getListener().onAuthenticationDone();
				}
				@Override
				protected void onProgressUpdate(Integer... values) {
					WLClientAcitivityInfo.getListener().whileAuthenticating();
				}
				@Override
				protected ProgressBar getProgressBar()
				{
					return WLClientAcitivityInfo.getListener().getProgressBar();
				}
			};
			serverConnect.execute(licenseKey);
		}
		else
		{
			Log.i("Wl Authenticate" , " TOKEN is already created");
			// Set before loading, so only a successful WLData.loadData raises the state to
			// authenticated.
			mAuthenticationState = NOT_AUTHENTICATED;
			
			if(sharedPref.isCurrentSDKExpired() == false)
			{
				Log.i("Wl Authenticate" , " TOKEN is not expired");
				// Just load data
				AsyncTask<Void, Void, Void> dataLoader = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						Log.i("DataLoader" ,"Loading data....");
						if(WLData.loadData())
						{
							mAuthenticationState = AUTHENTICATED;
						}
						Log.i("DataLoader" ,"Data load completed");
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						WLClientAcitivityInfo.getListener().onAuthenticationDone();
					}

					@Override
					protected void onProgressUpdate(Void... values) {
						WLClientAcitivityInfo.getListener().whileAuthenticating();
					}

				};

				dataLoader.execute();
			}
			else
			{ Log.i("Wl Authenticate" , " TOKEN is expired");
				WLClientAcitivityInfo.getListener().onAuthenticationDone();

			}

		}
	}

	public static boolean isUserAuthenticated(){
		if(mAuthenticationState == AUTHENTICATED)
			return true;

		return false;
	}
	public static int getCurrentState(){
		return mAuthenticationState;
	}
	public static boolean isAuthenticationInitiated(){
		if(mAuthenticationState == AUTHENTICATION_NOT_INITIATED)
			return true;

		return false;
	}
}
