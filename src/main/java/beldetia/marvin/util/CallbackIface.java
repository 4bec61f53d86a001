package beldetia.marvin.util;

/**
 * Answers requests by name.
 */
public interface CallbackIface {
	Object callback(String req, Object arg);
}
