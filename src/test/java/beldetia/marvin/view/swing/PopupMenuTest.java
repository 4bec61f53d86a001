/*
 * Opens the right-click menu of a cell and checks its items, submenus and key bindings, then how
 * packed display option bits select the shared display actions. popup puts the panel in an
 * MViewFrame if it has no window, sends a button-3 press on the event thread and searches every
 * window for a showing popup invoked by that canvas. item and labels then read menus by item text.
 * Tests that show a frame dispose of it at the end.
 */
package beldetia.marvin.view.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.common.swing.DispOptsActions;
import beldetia.marvin.view.swing.modules.MViewFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PopupMenuTest {

	/** Right-clicks the cell in a shown window and gives the popup menu that opens. */
	static JPopupMenu popup(ViewPanel p, int cell) throws Exception {
		// A panel that is already in a window is reused, so calls after the first open no second
		// frame.
		if (SwingUtilities.getWindowAncestor(p) == null) {
			MViewFrame f = new MViewFrame(p, null);
			SwingUtilities.invokeAndWait(() -> f.setVisible(true));
		}
		return popup(Cells.cell(p, cell));
	}

	/** Right-clicks the canvas and gives the popup menu that it opens. */
	static JPopupMenu popup(ViewCanvas c) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 1,
				InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, true, MouseEvent.BUTTON3)));
		// The popup may sit in its own window, so every window is searched; a popup invoked by
		// another canvas is passed over, and finding none fails the test.
		for (Window w : Window.getWindows()) {
			JPopupMenu m = find(w, JPopupMenu.class);
			if (w.isShowing() && m != null && m.getInvoker() == c) {
				return m;
			}
		}
		throw new AssertionError("no popup menu");
	}

	/**
	 * Depth-first search in component order that returns the first component of type, or null if
	 * there is none.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				return type.cast(k);
			}
			T t = k instanceof Container ? find((Container) k, type) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The item of the menu or popup labelled text. */
	static JMenuItem item(JComponent menu, String text) {
		// A JMenu keeps its items in its own popup rather than as children, hence
		// getMenuComponents; the first item whose text equals text is returned.
		Component[] items = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
		for (Component k : items) {
			if (k instanceof JMenuItem && ((JMenuItem) k).getText().equals(text)) {
				return (JMenuItem) k;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/**
	 * Texts of the direct JMenuItem children, in order; separators are skipped, and submenus are
	 * listed because a JMenu is a JMenuItem.
	 */
	static List<String> labels(JComponent menu) {
		List<String> l = new ArrayList<String>();
		for (Component k : menu.getComponents()) {
			if (k instanceof JMenuItem) {
				l.add(((JMenuItem) k).getText());
			}
		}
		return l;
	}

	@Test
	void popupHoldsItsSubmenus() throws Exception {
		ViewPanel p = Cells.panel("CCO", "C");
		// Right-clicking cell 1 also selects it.
		JPopupMenu m = popup(p, 1);
		assertEquals(1, p.getSelectedCellIndex());
		assertEquals(List.of("Transform", "Animation", "View", "Edit", "Structure", "Save As...", "Save Image...",
				"Print...", "Window", "Help"), labels(m));
		JMenu view = (JMenu) item(m, "View");
		for (String s : new String[] {"Implicit Hydrogens", "Peptides", "Stereo", "Misc", "Color Scheme", "Rendering", "Quality", "Atom Symbols", "Black Background"}) {
			item(view, s);
		}
		JMenu structure = (JMenu) item(m, "Structure");
		item(structure, "Clean 2D");
		assertTrue(item((JMenu) item(structure, "Clean 3D Options"), "MM2 force field").isSelected());
		// Select Conformer is disabled for this freshly read 2D cell; StructureTest expects it
		// enabled after Clean 3D.
		assertFalse(item(structure, "Select Conformer...").isEnabled());
		assertTrue(item((JMenu) item(m, "Edit"), "Copy").isEnabled());
		assertEquals("translate", p.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("alt 1")));
		assertEquals("copy", p.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke("ctrl C")));
		SwingUtilities.getWindowAncestor(p).dispose();
	}

	@Test
	void renderingItemSetsTheDisplayOptionsAndTheDrawing() throws Exception {
		ViewPanel p = Cells.panel("CCO");
		int before = ShowCellTest.drawn(ShowCellTest.paint(Cells.cell(p, 0)), java.awt.Color.white);
		JPopupMenu m = popup(p, 0);
		SwingUtilities.invokeAndWait(() -> item((JMenu) item((JMenu) item(m, "View"), "Rendering"), "Spacefill").doClick());
		// Each menu is hidden before the next right-click opens a new one.
		m.setVisible(false);
		// Spacefill puts 4 in the rendering field, bits 17 to 19, and the repainted cell shows a
		// different count of non-white pixels.
		assertEquals(4, (p.getDispopts() >> 17) & 7);
		assertNotEquals(before, ShowCellTest.drawn(ShowCellTest.paint(Cells.cell(p, 0)), java.awt.Color.white));
		JPopupMenu m2 = popup(p, 0);
		SwingUtilities.invokeAndWait(() -> item((JMenu) item((JMenu) item(m2, "View"), "Misc"), "Atom Properties").doClick());
		m2.setVisible(false);
		// Choosing Atom Properties leaves the navigation bits at 24, and a fresh popup shows the
		// item selected.
		assertEquals(24, p.getDispopts() & 0x38);
		assertTrue(item((JMenu) item((JMenu) item(popup(p, 0), "View"), "Misc"), "Atom Properties").isSelected());
		SwingUtilities.getWindowAncestor(p).dispose();
	}

	@Test
	void packedOptionsSelectTheActions() throws Exception {
		ViewPanel p = new ViewPanel();
		DispOptsActions d = p.getCommonActions().getDispOptsActions();
		// Several fields are set in one value: navigation 8 reads as zoom and rendering 3 as
		// sticks, while atom properties and set coloring read as unselected.
		d.setDispOpts(1 | 8 | 0x80 | 0x400 | (3 << 17) | 0x1000000);
		assertEquals(1, d.getImplicitHActions().getSelectedIndex());
		assertEquals("zoom", d.getNavmodeActions().getValue());
		assertEquals(2, d.getColorSchemeActions().getSelectedIndex());
		assertEquals("sticks", d.getRenderingActions().getValue());
		assertTrue(d.getAtomSymbolsVisibleAction().isSelected());
		assertTrue(d.getLonePairsVisibleAction().isSelected());
		assertFalse(d.getAtomPropertiesVisibleAction().isSelected());
		assertFalse(d.getSetColoringEnabledAction().isSelected());
		// The extended options set peptide display and valence properties; setDispOptsExt(0) puts
		// peptide display back to index 0.
		d.setDispOptsExt(0x400 | 0x40);
		assertEquals(1, d.getPeptideDisplayActions().getSelectedIndex());
		assertTrue(d.getValencePropertiesVisibleAction().isSelected());
		assertFalse(d.getLigandErrorVisibleAction().isSelected());
		d.setDispOptsExt(0);
		assertEquals(0, d.getPeptideDisplayActions().getSelectedIndex());
	}

	@Test
	void zeroMaskAndUnknownModeLeaveTheirGroups() throws Exception {
		ViewPanel p = new ViewPanel();
		DispOptsActions d = p.getCommonActions().getDispOptsActions();
		d.getAtomNumbersVisibleAction().setSelectedIndex(1);
		// 5 << 3 is 40, which matches no navigation mode, so that group keeps rotate3D and the
		// atom numbers choice made before stays at 1; 0 then selects translate.
		d.setDispOpts(5 << 3);
		assertEquals("rotate3D", d.getNavmodeActions().getValue());
		assertEquals(1, d.getAtomNumbersVisibleAction().getSelectedIndex());
		d.setDispOpts(0);
		assertEquals("translate", d.getNavmodeActions().getValue());
	}
}
