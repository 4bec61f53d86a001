/*
 * Tests how a view panel opens its cells in frames, spins and plays their molecules, and turns the
 * pages of a multipage document. The tests drive the Swing interface as a user would, through
 * actions, menu items and mouse events posted to the system event queue. An empty runnable passed
 * to invokeAndWait then drains the queue before any assertion is made. Modal dialogs are opened
 * with invokeLater and answered from the test thread by polling the open windows. Each test that
 * opens a frame disposes or closes it, so later tests do not find stale windows.
 */
package beldetia.marvin.view.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.common.swing.PagesActions;
import beldetia.marvin.view.swing.modules.MViewFrame;
import beldetia.struc.DPoint3;
import beldetia.struc.Molecule;
import beldetia.struc.PageSettings;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class WindowAnimationPagesTest {

	/** Answers the next modal option pane that shows with the input, and gives its message. */
	private static Object answer(String input) throws Exception {
		// Polls 400 times with 25 ms pauses, about ten seconds, before giving up; the pane is
		// opened on the event thread, so it can appear at any time.
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows()) {
				// Only a showing modal JDialog is searched for an option pane, so plain frames and
				// hidden dialogs left open are skipped.
				JOptionPane pane = w.isShowing() && w instanceof JDialog && ((JDialog) w).isModal() ? PopupMenuTest.find((JDialog) w, JOptionPane.class) : null;
				if (pane != null) {
					// The input value is set before the value, because setting the value closes
					// the dialog and the code that opened it then reads the input.
					SwingUtilities.invokeAndWait(() -> {
						pane.setInputValue(input);
						pane.setValue(JOptionPane.OK_OPTION);
					});
					// The message is returned so a caller can check the text of an error pane, and
					// answering with null simply dismisses it.
					return pane.getMessage();
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no option pane");
	}

	@Test
	void windowItemOpensTheCellInAFrame() throws Exception {
		// The panel holds two cells, and cell 1 contains methane.
		ViewPanel p = Cells.panel("CCO", "C");
		Cells.cell(p, 1).getWindowAction().actionPerformed(null);
		MViewFrame f = p.getViewHandler().getFrame(1);
		ViewCanvas c = PopupMenuTest.find(f, ViewCanvas.class);
		assertTrue(c.isInWin());
		assertSame(p.getDocument(1).getPrimaryMolecule(), c.getDocument().getPrimaryMolecule());
		assertTrue(c.getPreferredSize().width >= 200 && f.isShowing());
		// Loading ethylamine into the cell must reach the window, which keeps a document of its
		// own (C2H7N is its formula).
		p.setM(1, new Molecule[] {Cells.mol("CCN")});
		ShowCellTest.paint(c);
		assertEquals("C2H7N", c.getDocument().getPrimaryMolecule().getFormula(), "a load into the cell reaches its window");
		assertNotSame(p.getDocument(1), c.getDocument());
		f.dispose();
	}

	/** The x of the point (1, 1, 1) as the canvas turns it. */
	private static double turned(ViewCanvas c) {
		// The rotation transform maps this point, so an identity transform leaves x at 1.
		DPoint3 q = new DPoint3(1, 1, 1);
		c.getPainter().getRTransform().transform(q);
		return q.x;
	}

	@Test
	void windowsAndSpinsFollowTheirRecordsAndCloseForGood() throws Exception {
		ViewPanel p = Cells.panel("CCO", "C", "c1ccncc1");
		// Opens a window for record 2; the later removal of record 0 must move this same frame to
		// index 1.
		p.setWinmode(1, 2);
		MViewFrame f = p.getViewHandler().getFrame(2);
		JLabel status = (JLabel) f.getStatusBar().getComponent(0);
		p.setAnimated(2, true);
		p.setSpin(2, new double[] {1, 0, 1, 0});
		assertEquals("Spinning", status.getText());
		p.removeRecord(0);
		assertSame(f, p.getViewHandler().getFrame(1));
		double x = turned(f.getCanvas());
		// 300 ms gives the spin time to turn the window's canvas.
		Thread.sleep(300);
		assertNotEquals(x, turned(f.getCanvas()), 1e-6, "the window's canvas spins on");
		// straight to the listeners: the focus manager drops the event when the window is active
		for (WindowListener l : f.getWindowListeners()) {
			l.windowActivated(new WindowEvent(f, WindowEvent.WINDOW_ACTIVATED));
		}
		// With the window active, the common copy action takes its pyridine, not the molecule of
		// the selected cell.
		p.getCommonActions().getCCCPActions()[1].actionPerformed(null);
		assertTrue(CellActionsTest.clipboardText().contains(" N "), "the window copies its own molecule");
		JPopupMenu m = new JPopupMenu();
		// Builds the animation menu for the animated state, so it offers Stop.
		p.addAnimationMenu(m, true, 1, null);
		p.setAnimMenuItems(true, 1);
		SwingUtilities.invokeAndWait(() -> PopupMenuTest.item((JMenu) m.getComponent(0), "Stop").doClick());
		assertFalse(p.isAnimated(1));
		assertEquals(" ", status.getText());
		f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
		// Drains the queue so the closing handler has run and cleared the frame slot before the
		// check.
		SwingUtilities.invokeAndWait(() -> { });
		assertNull(p.getViewHandler().getFrame(1));
	}

	@Test
	void pageButtonsOfACellWindowTurnItsPages() throws Exception {
		ViewPanel p = pages();
		p.setWinmode(1, 0);
		MViewFrame f = p.getViewHandler().getFrame(0);
		// The fourth child of the status bar's second component is taken as the next-page button.
		JButton next = (JButton) ((Container) f.getStatusBar().getComponent(1)).getComponent(3);
		assertTrue(f.getStatusBar().getComponent(1).getPreferredSize().width <= 200, "every page button fits");
		ShowCellTest.paint(f.getCanvas());
		PageSettings ps = f.getCanvas().getDocument().getPageSettings();
		DPoint3 corner = f.getCanvas().getPainter().getSelectedMultipageCell(ps);
		// The selected page's screen rectangle is built from its corner and size, and it must fit
		// inside the canvas.
		Rectangle page = new Rectangle(new Point((int) corner.x, (int) corner.y), f.getCanvas().getPainter().getMultipageCellBounds(ps));
		assertTrue(new Rectangle(f.getCanvas().getSize()).contains(page), "the window opens with its page whole");
		double grid = turned(Cells.cell(p, 0)), x = turned(f.getCanvas());
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
			// Press and release are posted through the event queue rather than calling doClick, so
			// the button's own mouse handling runs.
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(next, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		}
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(1, f.getCanvas().getDocument().getPageSettings().getSelectedPage());
		assertNotEquals(x, turned(f.getCanvas()), 1e-6, "the window's canvas shows the next page");
		// Turning the window's page must leave the grid's cell and its selected page untouched.
		assertEquals(grid, turned(Cells.cell(p, 0)), 1e-9, "the grid's cell stays");
		assertEquals(0, p.getDocument(0).getPageSettings().getSelectedPage(), "and so does its page");
		int height = f.getStatusBar().getPreferredSize().height;
		// A single page hides the buttons, and the status line must keep its height.
		f.getStatusBar().setPage(0, 1);
		assertEquals(height, f.getStatusBar().getPreferredSize().height, "the status line keeps its height without the buttons");
		f.dispose();
	}

	/** Posts a click on the item as a real one comes: after its popup has been hidden. */
	private static void click(JMenuItem item) throws Exception {
		// A real click arrives after its popup has closed, so the selection path is cleared first.
		MenuSelectionManager.defaultManager().clearSelectedPath();
		// Gives the item a size so that the point (5, 5) falls inside it and the release counts as
		// a click.
		item.setSize(100, 20);
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(item, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		}
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void aCellWindowZoomsAndItsPopupResetsItsOwnView() throws Exception {
		ViewPanel p = Cells.panel("CCO", "c1ccncc1");
		p.setWinmode(1, 1);
		ViewCanvas c = p.getViewHandler().getFrame(1).getCanvas();
		ShowCellTest.paint(c);
		double start = c.getPainter().getScale();
		// A press, a shift drag 20 pixels down and then a plain drag 30 pixels right: the shift
		// drag is expected to zoom by 1.1 and the plain one to turn the canvas.
		c.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 1, 0, 50, 50, 1, false, MouseEvent.BUTTON1));
		c.mouseDragged(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 2, InputEvent.SHIFT_DOWN_MASK, 50, 70, 1, false, MouseEvent.BUTTON1));
		c.mouseDragged(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 3, 0, 80, 70, 1, false, MouseEvent.BUTTON1));
		ShowCellTest.paint(c);
		assertEquals(start * 1.1, c.getPainter().getScale(), 1e-9, "the zoom stays through the window's paint");
		// Gives the grid's cell the window's turn, so the check after the reset shows that Reset
		// View does not touch the cell.
		Cells.cell(p, 1).callback("setTransform", c.getPainter().getRTransform());
		double grid = turned(Cells.cell(p, 1));
		JMenu transform = (JMenu) PopupMenuTest.item(PopupMenuTest.popup(c), "Transform");
		click(PopupMenuTest.item(transform, "Reset View"));
		ShowCellTest.paint(c);
		assertEquals(1, turned(c), 1e-9, "the window's turn is undone");
		assertEquals(start, c.getPainter().getScale(), 1e-9, "and its zoom");
		assertEquals(grid, turned(Cells.cell(p, 1)), 1e-9, "the grid's cell stays turned");
		p.setWinmode(0, 1);
	}

	@Test
	void movieAdvancesStopsAndRewinds() throws Exception {
		ViewPanel p = Cells.panel("CCO");
		// A two-frame movie, ethanol then ethylamine.
		p.setM(0, new Molecule[] {Cells.mol("CCO"), Cells.mol("CCN")});
		ViewCanvas c = Cells.cell(p, 0);
		ShowCellTest.paint(c);
		assertEquals(2, p.getAnimLength(0));
		p.setSelectedCellIndex(0);
		JPopupMenu m = new JPopupMenu();
		p.addAnimationMenu(m, true, 0, null);
		p.setAnimMenuItems(p.isAnimated(0), p.getAnimLength(0));
		JMenu animation = (JMenu) m.getComponent(0);
		SwingUtilities.invokeAndWait(() -> PopupMenuTest.item(animation, "Start").doClick());
		assertTrue(p.isAnimated(0));
		// Waits up to about a second, in 10 ms steps, for the timer to advance the frame.
		for (int i = 0; i < 100 && c.getAnimIndex() == 0; i++) {
			Thread.sleep(10);
		}
		assertEquals(1, c.getAnimIndex());
		// The third atom of ethylamine is N, which shows that frame 1 is loaded.
		assertEquals("N", c.getDocument().getPrimaryMolecule().getContainer().getAtom(2).getSymbol());
		// Refreshes the menu items for the animated state so that Stop can be clicked.
		p.setAnimMenuItems(p.isAnimated(0), p.getAnimLength(0));
		SwingUtilities.invokeAndWait(() -> PopupMenuTest.item(animation, "Stop").doClick());
		assertFalse(p.isAnimated(0));
		SwingUtilities.invokeAndWait(() -> PopupMenuTest.item(animation, "Rewind").doClick());
		assertEquals(0, c.getAnimIndex());
	}

	private static ViewPanel pages() throws Exception {
		Molecule m = Cells.mol("CCCCCCCCCCO");
		// The "pages" property of 2x2 gives the document four pages, numbered 0 to 3.
		m.getContainer().setProperty("pages", "2x2");
		ViewPanel p = new ViewPanel();
		p.open(Cells.file(".sdf", m.toFormat("sdf")).getPath());
		// Painting lays out the cell, so the painter has the bounds that the page geometry needs.
		ShowCellTest.paint(Cells.cell(p, 0));
		p.setSelectedCellIndex(0);
		return p;
	}

	@Test
	void pagesOfAMultipageDocument() throws Exception {
		ViewPanel p = pages();
		PageSettings ps = p.getDocument(0).getPageSettings();
		PagesActions a = p.getCommonActions().getPagesActions();
		assertTrue(ps.isMultiPageEnabled());
		a.getNextPageAction().actionPerformed(null);
		assertEquals(1, ps.getSelectedPage());
		a.getLastPageAction().actionPerformed(null);
		assertEquals(3, ps.getSelectedPage());
		// Next on the last page stays on page 3.
		a.getNextPageAction().actionPerformed(null);
		assertEquals(3, ps.getSelectedPage());
		a.getFirstPageAction().actionPerformed(null);
		assertEquals(0, ps.getSelectedPage());
		double scale = p.getViewHandler().getMolPainter(0).getRTransform().getScale();
		p.doFitPageWidth();
		assertNotEquals(scale, p.getViewHandler().getMolPainter(0).getRTransform().getScale(), 1e-6);
		// The go-to dialog is modal, so it is opened later on the event thread while this thread
		// answers it; "4" is one-based and selects page 3.
		SwingUtilities.invokeLater(() -> a.getGoToPageAction().actionPerformed(null));
		answer("4");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(3, ps.getSelectedPage());
	}

	@Test
	void badPageNumbersAndSinglePageDocuments() throws Exception {
		ViewPanel p = pages();
		// "0" and "5" fall outside pages 1 to 4, and "two" is not a number; each must raise the
		// error pane and leave page 0 selected.
		for (String bad : new String[] {"0", "5", "two"}) {
			SwingUtilities.invokeLater(p::doGoToPageFromMenu);
			answer(bad);
			// The second answer dismisses the error pane and returns its message.
			assertEquals("There is no page of that number.", answer(null));
			assertEquals(0, p.getDocument(0).getPageSettings().getSelectedPage());
		}
		ViewPanel single = Cells.panel("CCO");
		single.setSelectedCellIndex(0);
		double scale = single.getViewHandler().getMolPainter(0).getRTransform().getScale();
		// On a single-page document, next page and fit page must change neither the selected page
		// nor the scale.
		single.doNextPage();
		single.doFitPage();
		assertEquals(0, single.getDocument(0).getPageSettings().getSelectedPage());
		assertEquals(scale, single.getViewHandler().getMolPainter(0).getRTransform().getScale());
	}
}
