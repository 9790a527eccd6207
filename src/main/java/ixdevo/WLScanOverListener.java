package ixdevo;

/**
 *
 * Listener interface.
 */
public interface WLScanOverListener {

	/**
	 * 
	 * @param status scanner result status.
	 * @param user_obj user object if scanner is successful.
	 */
	 void onScanDone(boolean status , String user_obj);
	 
}
