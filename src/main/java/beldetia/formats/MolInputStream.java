package beldetia.formats;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * The bytes of a molecule file, buffered so that the format can be guessed from its start.
 */
public class MolInputStream extends BufferedInputStream {

	public MolInputStream(InputStream in) {
		super(in);
	}
}
