package beldetia.marvin.paint.internal;

import java.awt.Color;

/**
 * Colours of the drawing.
 */
public class ColorCollection {
	private static final String[] SYMBOLS = {"H", "C", "N", "O", "F", "Cl", "Br", "I", "S", "P"};
	private static final Color[] COLORS = {Color.lightGray, Color.gray, Color.blue, Color.red,
			Color.green, Color.green, new Color(165, 42, 42), new Color(148, 0, 211), Color.yellow, Color.orange};

	/** Whether dark drawing shows well on c. */
	public static boolean isLight(Color c) {
		return 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue() > 127;
	}

	/** The colour of an element by its symbol, pink for the others. */
	public static Color getAtomColor(String symbol) {
		for (int i = 0; i < SYMBOLS.length; i++) {
			if (SYMBOLS[i].equals(symbol)) {
				return COLORS[i];
			}
		}
		return Color.pink;
	}
}
