package beldetia.common.util;

public class BasicEnvironment {
	/** Whether the program runs as an applet; it always runs as an application. */
	public static final boolean APPLET = false;
}
