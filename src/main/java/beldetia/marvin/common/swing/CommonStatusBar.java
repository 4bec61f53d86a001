package beldetia.marvin.common.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The status line of a viewer window, with the page buttons of a multipage document.
 */
public class CommonStatusBar extends JPanel {
	private final JLabel status = new JLabel(" ");
	private final JLabel page = new JLabel();
	private final JPanel pageButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));

	/** The page buttons are labelled short, with their actions' names as tips, to fit a 200 pixel window. */
	public CommonStatusBar(PageActionProvider pages) {
		super(new BorderLayout());
		add(status, BorderLayout.CENTER);
		if (pages != null) {
			String[] labels = {"|<", "<", "Go", ">", ">|"};
			Action[] actions = {pages.getFirstPageAction(), pages.getPreviousPageAction(),
					pages.getGoToPageAction(), pages.getNextPageAction(), pages.getLastPageAction()};
			for (int i = 0; i < actions.length; i++) {
				JButton b = new JButton(actions[i]);
				b.setText(labels[i]);
				b.setToolTipText((String) actions[i].getValue(Action.NAME));
				b.setMargin(new Insets(0, 2, 0, 2));
				pageButtons.add(b);
			}
			pageButtons.add(page);
			add(pageButtons, BorderLayout.EAST);
			// the line is as high as the buttons when they are hidden too, so showing them resizes nothing
			add(Box.createVerticalStrut(pageButtons.getPreferredSize().height), BorderLayout.WEST);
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
