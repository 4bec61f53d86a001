package beldetia.marvin.util.text;

import java.util.ResourceBundle;

public class MStringTokenizer {

	/** The bundle's value for key, split at its commas. */
	public static String[] getStringArrayRC(String key, ResourceBundle res) {
		return res.getString(key).split("\\s*,\\s*");
	}
}
