package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.PagesActions;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Goes to a page that the user names, from the menu.
 */
public class GoToPageFromMenuAction extends MAction {
	private final PagesActions.Listener listener;

	public GoToPageFromMenuAction(ResourceBundle res, PagesActions.Listener listener) {
		super(res, "goToPageFromMenu");
		this.listener = listener;
	}

	public void actionPerformed(ActionEvent e) {
		listener.doGoToPageFromMenu();
	}
}
