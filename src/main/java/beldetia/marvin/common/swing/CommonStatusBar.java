package beldetia.marvin.common.swing;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The status line of a viewer window, with the page buttons of a multipage document.
 */
public class CommonStatusBar extends JPanel {
	private final JLabel status = new JLabel(" ");
	private final JLabel page = new JLabel();
	private final JPanel pageButtons = new JPanel();

	public CommonStatusBar(PageActionProvider pages) {
		super(new BorderLayout());
		add(status, BorderLayout.CENTER);
		if (pages != null) {
			for (Action a : new Action[] {pages.getFirstPageAction(), pages.getPreviousPageAction(),
					pages.getGoToPageAction(), pages.getNextPageAction(), pages.getLastPageAction()}) {
				pageButtons.add(new JButton(a));
			}
			pageButtons.add(page);
			add(pageButtons, BorderLayout.EAST);
		}
		pageButtons.setVisible(false);
	}

	/** An empty text shows as a space, so the line keeps its height. */
	public void setStatus(String text) {
		status.setText(text.isEmpty() ? " " : text);
	}

	/** Shows the page buttons and "page / count" when there are several pages, hides them otherwise. */
	public void setPage(int index, int count) {
		pageButtons.setVisible(count > 1);
		page.setText((index + 1) + " / " + count);
	}

	/**
	 * Gives the actions of the page buttons.
	 */
	public interface PageActionProvider {
		Action getPreviousPageAction();

		Action getNextPageAction();

		Action getFirstPageAction();

		Action getLastPageAction();

		Action getGoToPageAction();
	}
}
