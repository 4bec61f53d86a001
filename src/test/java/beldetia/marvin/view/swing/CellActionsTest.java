/*
 * Exercises the cell actions of a ViewPanel holding molecules given as SMILES: copy, cut and
 * paste, SMILES copy, saving a structure or an image, printing, background colours, the help and
 * MSpace windows, and dropping molfile text on a cell. The tests share the system clipboard and
 * find the windows the actions open through Window.getWindows. Dialogs that wait for a file are
 * answered from the test thread by choose, which queues the action and then fills in the chooser
 * it finds.
 */
package beldetia.marvin.view.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolInputStream;
import beldetia.marvin.common.swing.CommonActions;
import beldetia.marvin.io.MRecordImporter;
import beldetia.struc.Molecule;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CellActionsTest {
	@TempDir
	Path dir;

	/**
	 * The system clipboard is shared by every test: the copy and cut actions leave text on it, and
	 * one test puts plain text there to paste.
	 */
	private static final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

	static String clipboardText() throws Exception {
		return (String) clipboard.getData(DataFlavor.stringFlavor);
	}

	/** Performs the action on the Swing thread and answers its file chooser with the file. */
	private static void choose(Runnable action, File file) throws Exception {
		// invokeLater, not invokeAndWait, because the modal chooser blocks the Swing thread until
		// it is answered; meanwhile this thread polls every 25 ms, at most 400 times (about 10 s),
		// for a showing dialog holding a JFileChooser.
		SwingUtilities.invokeLater(action);
		JFileChooser fc = null;
		for (int i = 0; i < 400 && fc == null; i++) {
			Thread.sleep(25);
			for (Window w : Window.getWindows()) {
				fc = fc == null && w.isShowing() && w instanceof JDialog ? PopupMenuTest.find((JDialog) w, JFileChooser.class) : fc;
			}
		}
		JFileChooser chooser = fc;
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// The empty task runs only after the events that approving the chooser queued, so the file
		// has been written when choose returns.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The first showing window titled so, holding a component of the type. */
	private static <T> T shown(String title, Class<T> type) {
		for (Window w : Window.getWindows()) {
			// A window that is not a Frame is taken to be a JDialog, and the title must match
			// exactly.
			if (w.isShowing() && (w instanceof Frame ? ((Frame) w).getTitle() : ((JDialog) w).getTitle()).equals(title)) {
				return PopupMenuTest.find(w, type);
			}
		}
		throw new AssertionError("no window " + title);
	}

	private static Molecule read(File f) throws Exception {
		return new MRecordImporter(new MolInputStream(new FileInputStream(f)), null).readMol(null);
	}

	@Test
	void copyPasteAndCutCells() throws Exception {
		ViewPanel p = Cells.panel("CCO", "C");
		p.setSelectedCellIndex(0);
		// With cells [CCO, C] and cell 0 selected, copy then paste gives [CCO, CCO, C]: the pasted
		// cell goes right after the selected one, pushing methane to index 2.
		p.getCommonActions().getCCCPActions()[1].actionPerformed(null);
		p.getCommonActions().getCCCPActions()[2].actionPerformed(null);
		assertEquals(3, p.getCellCount());
		assertEquals("C2H6O", p.getDocument(1).getPrimaryMolecule().getFormula());
		assertEquals("CH4", p.getDocument(2).getPrimaryMolecule().getFormula());
		p.setSelectedCellIndex(2);
		p.getCommonActions().getCCCPActions()[0].actionPerformed(null);
		// Cutting cell 2 removes it from both the cells and the view storage, and leaves molfile
		// text on the clipboard; "M  END" is the molfile's closing line.
		assertEquals(2, p.getCellCount());
		assertEquals(2, p.getViewHandler().getStorage().size());
		assertTrue(clipboardText().contains("M  END"));
		p.setSelectedCellIndex(0);
		p.getCommonActions().getSource().actionPerformed(null);
		assertTrue(shown("Source", JTextArea.class).getText().contains("M  END"));
	}

	@Test
	void copySmilesAndItsErrorPaths() throws Exception {
		ViewPanel p = Cells.panel("c1ccccc1");
		p.setSelectedCellIndex(0);
		p.getCommonActions().getCopySMILES().actionPerformed(null);
		// The aromatic SMILES comes back in Kekule form.
		assertEquals("C1=CC=CC=C1", clipboardText());
		// With no cell selected, copy leaves the clipboard as it was, and pasting text that is no
		// molecule adds no cell.
		p.setSelectedCellIndex(-1);
		p.getCommonActions().getCCCPActions()[1].actionPerformed(null);
		assertEquals("C1=CC=CC=C1", clipboardText());
		clipboard.setContents(new StringSelection("this is text"), null);
		p.getCommonActions().getCCCPActions()[2].actionPerformed(null);
		assertEquals(1, p.getCellCount());
	}

	@Test
	void saveAsSaveImageAndPrint() throws Exception {
		ViewPanel p = Cells.panel("CCO");
		p.setSelectedCellIndex(0);
		File mol = dir.resolve("saved.mol").toFile();
		JPopupMenu menu = new JPopupMenu();
		p.makeSaveAsMenu(menu, true, null);
		choose(() -> PopupMenuTest.item(menu, "Save As...").doClick(), mol);
		assertEquals("C2H6O", read(mol).getFormula());
		// Saving also records the folder of the chosen file as "saveCwd" in the user settings.
		assertEquals(dir.toString(), p.getUserSettings().getProperty("saveCwd"));

		File png = dir.resolve("cell.png").toFile();
		choose(() -> p.getCommonActions().getSaveImageAction().actionPerformed(null), png);
		BufferedImage img = ImageIO.read(png);
		assertEquals(200, img.getWidth());
		assertEquals(200, img.getHeight());

		BufferedImage page = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		PageFormat pf = new PageFormat();
		// Page 0 exists and the corner of its imageable area is white; page 1 does not, so a cell
		// prints as one page.
		assertEquals(Printable.PAGE_EXISTS, Cells.cell(p, 0).print(page.getGraphics(), pf, 0));
		assertEquals(Color.white.getRGB(), page.getRGB((int) pf.getImageableX() + 1, (int) pf.getImageableY() + 1));
		assertEquals(Printable.NO_SUCH_PAGE, Cells.cell(p, 0).print(page.getGraphics(), pf, 1));
	}

	@Test
	void backgroundsHelpAndMSpace() throws Exception {
		ViewPanel p = Cells.panel("CCO");
		CommonActions a = p.getCommonActions();
		a.getBlackbg().actionPerformed(null);
		// Pixel (0, 199) of the painted cell samples the background after each switch.
		assertEquals(Color.black.getRGB(), ShowCellTest.paint(Cells.cell(p, 0)).getRGB(0, 199));
		a.getWhitebg().actionPerformed(null);
		assertEquals(Color.white.getRGB(), ShowCellTest.paint(Cells.cell(p, 0)).getRGB(0, 199));

		a.getAboutJVM().actionPerformed(null);
		assertTrue(shown("About JVM", JEditorPane.class).getText().contains(System.getProperty("java.version")));
		a.getLicenses().actionPerformed(null);
		assertTrue(shown("Licenses", JEditorPane.class).getText().contains("CDK"));
		a.getHelpContents().actionPerformed(null);
		JEditorPane help = shown("Help Contents", JEditorPane.class);
		// Swing loads the HTML page on a thread of its own
		RasmolScriptTest.await(() -> help.getText().contains("Structure"));

		p.setSelectedCellIndex(0);
		a.getOpenMSpaceAction().actionPerformed(null);
		assertTrue(shown("MSpace", JLabel.class).getText().contains("C2H6O"));
	}

	@Test
	void droppedMolTextFillsTheCell() throws Exception {
		ViewPanel p = Cells.panel("C");
		ViewCanvas c = Cells.cell(p, 0);
		Transferable t = new StringSelection(Cells.sdf("CCO"));
		// The event is subclassed so that it hands over the SDF text and accepting or completing
		// the drop does nothing; the drop handler is called directly, with no real drag.
		c.getDnD().drop(new DropTargetDropEvent(c.getDropTarget().getDropTargetContext(), new Point(5, 5), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return t;
			}

			public void acceptDrop(int action) {
			}

			public void dropComplete(boolean success) {
			}
		});
		assertEquals("C2H6O", p.getDocument(0).getPrimaryMolecule().getFormula());
	}
}
