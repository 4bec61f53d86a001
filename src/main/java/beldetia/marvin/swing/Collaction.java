package beldetia.marvin.swing;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * A collection of actions and of groups of them.
 */
public class Collaction {
	private final List<Action> actions = new ArrayList<Action>();
	private final List<Collaction> groups = new ArrayList<Collaction>();

	public void add(Action a) {
		actions.add(a);
	}

	public void add(Collaction group) {
		groups.add(group);
	}

	/** Binds the accelerators of the actions, the groups' included, while c holds the focus. */
	public void initAccelerators(JComponent c) {
		initInputMap(c, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		for (Collaction g : groups) {
			g.initAccelerators(c);
		}
	}

	/** Binds the accelerators of the actions in c's input map for the condition. */
	public void initInputMap(JComponent c, int condition) {
		for (Action a : actions) {
			KeyStroke k = (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);
			if (k != null) {
				c.getInputMap(condition).put(k, a.getValue(Action.ACTION_COMMAND_KEY));
				c.getActionMap().put(a.getValue(Action.ACTION_COMMAND_KEY), a);
			}
		}
	}

	/** Detaches the groups' actions from the menu items made of them before. */
	public void cleanupActionGroups() {
		for (Collaction g : groups) {
			g.cleanupActionGroups();
			for (Action a : g.actions) {
				for (PropertyChangeListener l : ((AbstractAction) a).getPropertyChangeListeners()) {
					a.removePropertyChangeListener(l);
				}
			}
		}
	}
}
