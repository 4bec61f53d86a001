package beldetia.marvin.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * An action with a name, its action command, and a label. Performing it tells its action
 * listeners; subclasses do their work in actionPerformed.
 */
public class MAction extends AbstractAction {
	private final List<ActionListener> listeners = new CopyOnWriteArrayList<ActionListener>();

	public MAction(String name, String label) {
		super(label);
		putValue(ACTION_COMMAND_KEY, name);
	}

	/**
	 * Labelled by the bundle's value for name; its value for name + ".key", if any, is the
	 * accelerator.
	 */
	public MAction(ResourceBundle res, String name) {
		this(name, res.getString(name));
		if (res.containsKey(name + ".key")) {
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(res.getString(name + ".key")));
		}
	}

	public String getName() {
		return (String) getValue(ACTION_COMMAND_KEY);
	}

	public void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	public void removeActionListener(ActionListener l) {
		listeners.remove(l);
	}

	public void actionPerformed(ActionEvent e) {
		ActionEvent ev = new ActionEvent(e != null ? e.getSource() : this, ActionEvent.ACTION_PERFORMED, getName());
		for (ActionListener l : listeners) {
			l.actionPerformed(ev);
		}
	}

	public JMenuItem addTo(JComponent menu, int indent) {
		return addTo(menu, indent, null);
	}

	/**
	 * Adds a menu item of this action to a menu or popup menu, with the icon if one is given.
	 */
	public JMenuItem addTo(JComponent menu, int indent, Icon icon) {
		JMenuItem item = createMenuItem();
		if (icon != null) {
			item.setIcon(icon);
		}
		menu.add(item);
		return item;
	}

	protected JMenuItem createMenuItem() {
		return new JMenuItem(this);
	}
}
