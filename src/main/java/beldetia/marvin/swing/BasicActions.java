package beldetia.marvin.swing;

import beldetia.marvin.util.SwingUtil;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JMenu;

/**
 * The basic actions of a panel: cut, copy and paste, for panels that handle them.
 */
public class BasicActions extends Collaction {
	private static final ResourceBundle RESOURCES = getResourceBundle(BasicActions.class.getName());

	private MAction[] cccpActions = new MAction[0];

	public static ResourceBundle getResourceBundle(String name) {
		return ResourceBundle.getBundle(name);
	}

	public static JMenu createEditMenu(boolean compact) {
		return SwingUtil.createMenu(RESOURCES, "edit", !compact);
	}

	public static JMenu createStructureMenu(boolean compact) {
		return SwingUtil.createMenu(RESOURCES, "structure", !compact);
	}

	/** Adds cut, copy and paste actions that call the listener. */
	public void addCCCPActions(final CCCPListener listener) {
		String[] names = {"cut", "copy", "paste"};
		cccpActions = new MAction[names.length];
		for (int i = 0; i < names.length; i++) {
			final int op = i;
			add(cccpActions[i] = new MAction(RESOURCES, names[i]) {
				public void actionPerformed(ActionEvent e) {
					if (op == 0) {
						listener.doCut();
					} else if (op == 1) {
						listener.doCopy();
					} else {
						listener.doPaste();
					}
				}
			});
		}
	}

	/** Cut, copy and paste, or none when no listener was added. */
	public MAction[] getCCCPActions() {
		return cccpActions;
	}

	/**
	 * Implemented by panels that cut, copy and paste.
	 */
	public interface CCCPListener {
		void doCut();

		void doCopy();

		void doPaste();
	}
}
