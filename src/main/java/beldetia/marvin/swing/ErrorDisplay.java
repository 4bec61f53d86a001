package beldetia.marvin.swing;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Shows errors in a message window over a component, without waiting for it to be closed, and
 * on the error stream.
 */
public class ErrorDisplay {
	private final Component parent;

	public ErrorDisplay(Component parent) {
		this.parent = parent;
	}

	public void error(String message, Throwable t) {
		if (t != null) {
			t.printStackTrace();
		}
		String text = t != null ? message + ": " + t.getMessage() : message;
		JDialog d = new JOptionPane(text, JOptionPane.ERROR_MESSAGE).createDialog(parent, "Error");
		d.setModal(false);
		d.setVisible(true);
	}

	/** An operation that the security settings forbid; what names it, or null. */
	public void firewallError(SecurityException e, String what) {
		error((what != null ? what : "The operation") + " is not allowed", e);
	}
}
