package beldetia.marvin.io;

/**
 * A record of a molecule file that cannot be parsed.
 */
public class MRecordParseException extends Exception {

	public MRecordParseException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
