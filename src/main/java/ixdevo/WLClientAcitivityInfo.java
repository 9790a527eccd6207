/*
 * Keeps one process-wide Context and listener in static fields, so each setClientInfo call
 * replaces the previous pair for every later reader in the package.
 */
package ixdevo;

import android.content.Context;

/**
 * Holds what the client app hands to the SDK: its Context and its WLAuthenticateListener.
 */
public class WLClientAcitivityInfo {

	private static Context mContext;
	private static WLAuthenticateListener mListener;

	private WLClientAcitivityInfo(){

	}
	/**
	 * Called by the client app before WLAuthenticate.Authenticate.
	 */
	public static void setClientInfo(Context context, WLAuthenticateListener listener)
	{
		mContext = context;
		mListener = listener;
	}

	/**
	 * Both getters return null until setClientInfo has run.
	 */
	static Context getContext(){
		return mContext;
	}
	static WLAuthenticateListener getListener(){
		return mListener;
	}
}
