/*
 * Creates a new WLNative on each call and passes its LoadData result straight back.
 */
package ixdevo;

/**
 * Loads the scanner's data through the native library.
 */
class WLData {

	private WLData(){

	}

	/**
	 * @return true only when the scanner's data loaded.
	 */
	static boolean loadData(){
		return new WLNative().LoadData();
	}
}
