package beldetia.util;

import java.awt.Rectangle;
import java.util.Properties;

public class ImageExportUtil {

	/**
	 * The global properties overridden by the user's, with the image width "w" and height "h" of
	 * bbox unless they give them.
	 */
	public static Properties mergeProperties(Properties user, Properties global, Rectangle bbox) {
		Properties p = new Properties();
		p.putAll(global);
		p.putAll(user);
		p.putIfAbsent("w", Integer.toString(bbox.width));
		p.putIfAbsent("h", Integer.toString(bbox.height));
		return p;
	}
}
