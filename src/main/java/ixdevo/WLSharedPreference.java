/*
 * Reads a stored registration date from private shared preferences at construction and derives two
 * flags from it: whether this is a first start, and whether the date lies more than ten days from
 * now. setRegistrationDate writes a new date and clears the expired flag only on that instance.
 */
package ixdevo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Manages application level token expiration time.
 * 
 */
public class WLSharedPreference{
	private final String APPLICATION_KEY = "WLSHARED_PREF";
	private final String TOKEN_EXPIRATION_KEY = "TOKEN_EXPIRATION";
	/**
	 * 10 days × 24 h × 60 min × 60 s × 1000 = 864,000,000 ms, which still fits in an int before it
	 * is widened to long.
	 */
	private final long TEN_DAYS_IN_MILLISECOND = 1000*60*60*24*10;
	private boolean isExpired = true;
	private boolean isFirstStart = false;
	SharedPreferences mSharedPref ;

	WLSharedPreference()
	{
		loadPref();
	}

	private void loadPref() {

		mSharedPref = WLClientAcitivityInfo.getContext().getSharedPreferences(APPLICATION_KEY, Context.MODE_PRIVATE);

		if(mSharedPref.contains(TOKEN_EXPIRATION_KEY)){
			Log.i("Shared Pref" , " TOKEN is already created");
			String registeredTime = mSharedPref.getString(TOKEN_EXPIRATION_KEY, "");
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			Date registeredDate = null;
			try {
				registeredDate = df.parse(registeredTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Log.i("Shared Pref" , " Registered data "+ registeredDate+" :"+registeredTime);
			// An unparseable stored value leaves registeredDate null, so the token counts as
			// expired.
			isExpired = true;
			Date cDate = new Date();
			if(registeredDate != null)
			{
				isExpired = false;
				// Because the difference is absolute, a date more than ten days in the future also
				// counts as expired.
				long diffInMilliseconds = Math.abs(cDate.getTime() - registeredDate.getTime());

				if(diffInMilliseconds > TEN_DAYS_IN_MILLISECOND  )
				{
					Log.i("Shared Pref" , " Expired product "+diffInMilliseconds);
					isExpired = true;
				}
			}
		}
		else{
			Log.i("Shared Pref" , " Its new");
			isFirstStart = true;
			isExpired = true;
		}

	}

	public boolean isCurrentSDKExpired(){
		return isExpired;
	}
	public boolean isFirstStart(){
		return isFirstStart;
	}

	public void setRegistrationDate(String date){
		SharedPreferences.Editor prefEditor = mSharedPref.edit();
		prefEditor.putString(TOKEN_EXPIRATION_KEY, date);
		// commit writes synchronously, so the date is stored before any later instance reads it.
		prefEditor.commit();
		isExpired = false;

	}

}
