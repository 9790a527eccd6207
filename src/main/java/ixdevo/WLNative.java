/*
 * Exposes native image search, feature matching and data-loading routines, bound to two native
 * libraries that are loaded when the class initializes; package code reaches them through
 * instances.
 */
package ixdevo;

/**
 * 
 * The wrapper class for all the native interactions.
 *
 */
class WLNative {
    static {
        // If either library cannot be found, class initialization fails with UnsatisfiedLinkError
        // and no native method is usable.
        System.loadLibrary("opencv_java");
        System.loadLibrary("wlimagescanner");
    }

	protected native String Search(int width, int height, byte[] NV21FrameData, int[] cornerPoints_1 , int[] cornerPoints_2);
	protected native String SearchPath(String imageFile , int[] cornerPoints_1);
	protected native void FindFeatures(int width, int height, byte[] NV21Frame , int[] match_count);
	protected native boolean LoadData();
	protected native void UpdatePackageInfo(String fileName ,String dir);
	protected native void UpdateData(String dir);
	protected native void UpdateDataLocal();
	protected native String[] GetObjectsList();
	protected native String[] GetObjectPartsList(String ObjectName);

	protected WLNative() {
	}

}
