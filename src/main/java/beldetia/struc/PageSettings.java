package beldetia.struc;

/**
 * The page grid of a document. A document is multipage only when it has more than one page.
 */
public class PageSettings {
	private final int columns;
	private final int rows;
	private int selectedPage;

	public PageSettings(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public boolean isMultiPageEnabled() {
		return columns * rows > 1;
	}

	public int getColumnCount() {
		return columns;
	}

	public int getRowCount() {
		return rows;
	}

	public int getSelectedPage() {
		return selectedPage;
	}

	public void setSelectedPage(int page) {
		selectedPage = page;
	}
}
