/*
 * Drives a ViewCanvas with synthetic mouse events, calling its listener methods directly. It
 * checks what clicks, hovering and drags do to the cell selection, the highlighted and marked
 * atom, the view transform and the scale, and how the canvas answers named callbacks. The helpers
 * build button-1 events with rising times, map an atom to its screen pixel through the painter,
 * and measure how the painter's current transform moves the point (1,1,1) compared with an earlier
 * transform.
 */
package beldetia.marvin.view.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class MouseTest {
	/**
	 * Event time, raised by 20 before each event so every event comes later than the one before.
	 */
	private long when = 1000;

	private MouseEvent event(ViewCanvas c, int id, int mods, Point p, int clicks) {
		when += 20;
		return new MouseEvent(c, id, when, mods, p.x, p.y, clicks, false, MouseEvent.BUTTON1);
	}

	/**
	 * A press at from and a single drag event to to; no release is sent.
	 */
	private void drag(ViewCanvas c, int mods, Point from, Point to) {
		c.mousePressed(event(c, MouseEvent.MOUSE_PRESSED, mods, from, 1));
		c.mouseDragged(event(c, MouseEvent.MOUSE_DRAGGED, mods, to, 1));
	}

	private static Point screen(ViewCanvas c, int atom) {
		MolAtom a = c.getDocument().getMainMoleculeGraph().getAtomArray()[atom];
		return c.getPainter().calcGP(a.getX(), a.getY(), a.getZ());
	}

	/**
	 * Difference, per coordinate, between where the painter's current transform and before send
	 * (1,1,1); it is (0,0,0) when they agree at that point.
	 */
	private static DPoint3 moved(ViewCanvas c, CTransform3D before) {
		DPoint3 p = new DPoint3(1, 1, 1);
		DPoint3 q = new DPoint3(1, 1, 1);
		before.transform(p);
		c.getPainter().getRTransform().transform(q);
		return new DPoint3(q.x - p.x, q.y - p.y, q.z - p.z);
	}

	/**
	 * The first cell, painted once into an offscreen image before any screen points are taken from
	 * it.
	 */
	private ViewCanvas shownCell(ViewPanel p) {
		ViewCanvas c = Cells.cell(p, 0);
		ShowCellTest.paint(c);
		return c;
	}

	@Test
	void clicksSelectHighlightAndMarkAtoms() throws Exception {
		ViewPanel p = Cells.panel("CCO", "C");
		ViewCanvas c = shownCell(p);
		List<Object> marks = new ArrayList<Object>();
		p.addPropertyChangeListener("atomMarkLocation", e -> marks.add(e.getNewValue()));
		Point far = new Point(2, 2);
		// A click at (2,2), away from the atoms, selects cell 0, and a second click there clears
		// the selection again.
		c.mouseClicked(event(c, MouseEvent.MOUSE_CLICKED, 0, far, 1));
		assertEquals(0, p.getSelectedCellIndex());
		c.mouseClicked(event(c, MouseEvent.MOUSE_CLICKED, 0, far, 1));
		assertEquals(-1, p.getSelectedCellIndex());

		c.mouseMoved(event(c, MouseEvent.MOUSE_MOVED, 0, screen(c, 2), 0));
		assertEquals(2, c.getHighlightedAtom());
		// Clicking the highlighted atom marks it and fires one atomMarkLocation event whose point
		// is (cell, atom), here (0, 2); clicking it again keeps the mark and selects the cell.
		c.mouseClicked(event(c, MouseEvent.MOUSE_CLICKED, 0, screen(c, 2), 1));
		assertEquals(2, c.getMarkedAtom());
		assertEquals(List.of(new Point(0, 2)), marks);
		c.mouseClicked(event(c, MouseEvent.MOUSE_CLICKED, 0, screen(c, 2), 1));
		assertEquals(0, p.getSelectedCellIndex());

		// Leaving the canvas drops only the highlight; the mark and its single checker mark stay
		// until an empty spot is clicked, which fires (-1, -1).
		c.mouseExited(event(c, MouseEvent.MOUSE_EXITED, 0, far, 0));
		assertEquals(-1, c.getHighlightedAtom());
		assertEquals(2, c.getMarkedAtom());
		assertEquals(1, c.getDocument().getCheckerMarks().size());

		c.mouseMoved(event(c, MouseEvent.MOUSE_MOVED, 0, far, 0));
		c.mouseClicked(event(c, MouseEvent.MOUSE_CLICKED, 0, far, 1));
		assertEquals(-1, c.getMarkedAtom());
		assertEquals(new Point(-1, -1), marks.get(1));
		assertTrue(c.getDocument().getCheckerMarks().isEmpty());
	}

	@Test
	void dragsRotateTranslateAndZoomByNavigationMode() throws Exception {
		ViewPanel p = Cells.panel("CCO");
		ViewCanvas c = shownCell(p);
		double start = c.getPainter().getScale();
		Point a = new Point(100, 100);
		Point b = new Point(130, 100);
		// Bits 0x38 hold the navigation mode: 24 there makes a plain drag turn in 3D, 0 makes it
		// translate and 8 makes it zoom, as the steps below check.
		assertEquals(24, p.getDispopts() & 0x38);
		CTransform3D t = c.getPainter().getRTransform();
		drag(c, 0, a, b);
		DPoint3 d = moved(c, t);
		assertTrue(Math.abs(d.z) > 0.1, "3D rotation turns out of the screen plane");

		Point atom = screen(c, 0);
		// With Ctrl held in the rotate mode, a drag translates, so 30 pixels to the right moves
		// atom 0 exactly 30 pixels to the right.
		drag(c, InputEvent.CTRL_DOWN_MASK, a, b);
		assertEquals(new Point(atom.x + 30, atom.y), screen(c, 0), "the molecule follows the pointer");
		DPoint3 centre = c.calcTransformCenter();
		drag(c, 0, a, b);
		assertEquals(centre.x, c.calcTransformCenter().x, 1e-9, "a turn keeps the turn centre in place");
		assertEquals(centre.y, c.calcTransformCenter().y, 1e-9);

		p.setDispopts("navmode", 0, 0x38, false);
		atom = screen(c, 0);
		drag(c, 0, a, new Point(100, 70));
		assertEquals(new Point(atom.x, atom.y - 30), screen(c, 0));

		p.setDispopts("navmode", 8, 0x38, false);
		double scale = c.getPainter().getScale();
		// In zoom mode a drag 30 pixels down multiplies the scale by 1.1.
		drag(c, 0, a, new Point(100, 130));
		assertEquals(scale * 1.1, c.getPainter().getScale(), 1e-9);
		// The reset runs with cell 0 selected and is expected to bring back the scale read at the
		// start.
		p.setSelectedCellIndex(0);
		p.getCommonActions().getResetViewAction().actionPerformed(null);
		assertEquals(start, c.getPainter().getScale(), 1e-9);
	}

	@Test
	void dragInAnimatedCellSetsSpin() throws Exception {
		ViewPanel p = Cells.panel("CCO");
		ViewCanvas c = shownCell(p);
		p.setAnimated(0, true);
		CTransform3D t = c.getPainter().getRTransform();
		// In an animated cell the drag leaves the transform unchanged at once but starts a spin
		// that turns it within 400 ms; the spin is switched off at the end.
		drag(c, 0, new Point(100, 100), new Point(140, 100));
		assertEquals(0, moved(c, t).z, 1e-9);
		Thread.sleep(400);
		assertTrue(Math.abs(moved(c, t).z) > 0.01, "the spin keeps turning the cell");
		p.setAnimated(0, false);
	}

	@Test
	void callbacksAnswerTheirRequests() throws Exception {
		ViewPanel p = Cells.panel("CCO", "C");
		ViewCanvas c = Cells.cell(p, 1);
		CTransform3D t = new CTransform3D();
		t.setTranslation(1, 2, 3);
		c.callback("setTransform", t);
		assertEquals(0, moved(c, t).x, 1e-9);
		assertEquals(1, c.callback("getIndex", null));
		// canbeDnDdrag answers null in the default rotate mode and TRUE in translate mode.
		assertNull(c.callback("canbeDnDdrag", null));
		p.setDispopts("navmode", 0, 0x38, false);
		assertEquals(Boolean.TRUE, c.callback("canbeDnDdrag", null));

		drag(c, 0, new Point(5, 5), new Point(25, 5));
		assertEquals(0, moved(c, t).y, 1e-9);
		// After a translate drag, the saved transform differs from the current one in x, yet t and
		// the saved transform give the same x, so the saved transform is the one in place before
		// the drag.
		assertNotEquals(0, moved(c, (CTransform3D) c.callback("getSavedTransform", null)).x);
		assertEquals(0, moved(c, t).x - moved(c, (CTransform3D) c.callback("getSavedTransform", null)).x, 1e-9);

		// startrot gives null while cell 1 has no frame of its own; with the frame opened by
		// setWinmode(1, 1), it writes Spinning to the first status bar component, and stoprot
		// blanks that component to a space.
		assertNull(c.callback("startrot", null));
		p.setWinmode(1, 1);
		JLabel status = (JLabel) p.getViewHandler().getFrame(1).getStatusBar().getComponent(0);
		c.callback("startrot", null);
		assertEquals("Spinning", status.getText());
		c.callback("stoprot", null);
		assertEquals(" ", status.getText());
		p.setWinmode(0, 1);
		assertNull(p.getViewHandler().getFrame(1));
	}
}
