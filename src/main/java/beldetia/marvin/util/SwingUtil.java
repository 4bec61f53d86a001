package beldetia.marvin.util;

import java.util.ResourceBundle;

import javax.swing.JMenu;

public class SwingUtil {

	/** A menu labelled by the bundle's value for name, with its first letter as mnemonic if asked. */
	public static JMenu createMenu(ResourceBundle res, String name, boolean mnemonic) {
		JMenu menu = new JMenu(res.getString(name));
		if (mnemonic) {
			menu.setMnemonic(menu.getText().charAt(0));
		}
		return menu;
	}
}
