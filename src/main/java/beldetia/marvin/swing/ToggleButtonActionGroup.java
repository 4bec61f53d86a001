package beldetia.marvin.swing;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * A group of actions of which one is selected, shown as radio items. Choosing one calls
 * selectionChanged, where subclasses apply it.
 */
public class ToggleButtonActionGroup extends Collaction {
	private final String[] values;
	private final ToggleButtonAction[] actions;
	private int selected = -1;

	/** One action a value, labelled by the bundle's value for it. */
	public ToggleButtonActionGroup(ResourceBundle res, String... values) {
		this.values = values;
		actions = new ToggleButtonAction[values.length];
		for (int i = 0; i < values.length; i++) {
			final int index = i;
			add(actions[i] = new ToggleButtonAction(res, values[i]) {
				public void actionPerformed(ActionEvent e) {
					setSelectedIndex(index);
					selectionChanged(index);
				}

				protected JMenuItem createMenuItem() {
					return new JRadioButtonMenuItem(this);
				}
			});
		}
	}

	protected void selectionChanged(int index) {
	}

	public int getSelectedIndex() {
		return selected;
	}

	/** Selects the action without performing it. */
	public void setSelectedIndex(int index) {
		selected = index;
		for (int i = 0; i < actions.length; i++) {
			actions[i].setSelected(i == index);
		}
	}

	public String getValue() {
		return selected < 0 ? null : values[selected];
	}

	/** @throws IllegalArgumentException if no action of the group has this value */
	public void setValue(String value) {
		int i = Arrays.asList(values).indexOf(value);
		if (i < 0) {
			throw new IllegalArgumentException("unknown value: " + value);
		}
		setSelectedIndex(i);
	}

	/** Adds the actions from the first index on to the menu. */
	public void addTo(JMenu menu, int first, int indent) {
		for (int i = first; i < actions.length; i++) {
			actions[i].addTo(menu, indent);
		}
	}
}
