// Stand-in for the KaladorFP lifecycle SDK, which can't be had here: it only
// tells GMIDlet how to start and lets it destroy itself; nothing is checked.
import javax.microedition.midlet.MIDlet;

public final class KaladorFP {
	private static MIDlet started = null;

	// 0: first start (data and display), 2: any later start (display only)
	public static int fp_startApp(MIDlet midlet) {
		if (started != midlet) {
			started = midlet;
			return 0;
		}
		return 2;
	}

	// false: destroying is not refused
	public static boolean fp_destroyApp(boolean unconditional) {
		return false;
	}

	// false: the MIDlet calls notifyDestroyed itself
	public static boolean fp_notifyDestroyed() {
		return false;
	}
}
