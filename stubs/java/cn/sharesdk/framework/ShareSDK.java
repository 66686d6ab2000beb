package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), whose jar is not served
 * by any registry. It reaches no share service: a share reports its outcome to the platform's
 * PlatformActionListener at once. The outcome is COMPLETE unless a test sets {@link #nextResult}
 * to ERROR or CANCEL; that setting holds for one share.
 */
public class ShareSDK {

	public static final int COMPLETE = 0;
	public static final int ERROR = 1;
	public static final int CANCEL = 2;

	/** What the next share reports. */
	public static int nextResult = COMPLETE;

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	static int takeResult() {
		int result = nextResult;
		nextResult = COMPLETE;
		return result;
	}
}
