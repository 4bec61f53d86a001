package beldetia.marvin.view.swing.modules;

import beldetia.marvin.common.swing.CommonStatusBar;
import beldetia.marvin.util.CallbackIface;
import beldetia.marvin.view.StoredRecord;
import beldetia.marvin.view.modules.rasmolscripter.RasmolScripter;
import beldetia.marvin.view.modules.rasmolscripter.ViewPanelBasedRasmolScriptExecutor;
import beldetia.marvin.view.swing.ViewCanvas;
import beldetia.marvin.view.swing.ViewPanel;
import beldetia.struc.MDocument;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A viewer window: the cells of a panel, or one cell in window mode, over a status bar.
 */
public class MViewFrame extends JFrame implements CallbackIface {
	private final ViewPanel viewPanel;
	private final ViewCanvas canvas;
	private final CommonStatusBar statusBar;

	/** A window of the panel's cells, or of one cell in window mode when canvas is given. */
	public MViewFrame(ViewPanel viewPanel, ViewCanvas canvas) {
		super(canvas == null ? "MView" : "MView " + (canvas.getCellIndex() + 1));
		this.viewPanel = viewPanel;
		this.canvas = canvas;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		statusBar = new CommonStatusBar(viewPanel.getCommonActions().getPagesActions());
		add(canvas == null ? new JScrollPane(viewPanel) : canvas, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);
		pack();
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		int bar = getHeight() > screen.height ? UIManager.getInt("ScrollBar.width") : 0;
		setSize(Math.min(getWidth() + bar, screen.width), Math.min(getHeight(), screen.height));
		updateStatusBarSettings();
	}

	public ViewCanvas getCanvas() {
		return canvas;
	}

	public CommonStatusBar getStatusBar() {
		return statusBar;
	}

	/** Shows the page of this window's cell, or of the panel's selected cell. */
	public void updateStatusBarSettings() {
		int cell = viewPanel.getSelectedCellIndex();
		MDocument doc = canvas != null ? canvas.getDocument() : cell >= 0 ? viewPanel.getDocument(cell) : null;
		if (doc == null) {
			statusBar.setPage(0, 0);
		} else {
			statusBar.setPage(doc.getPageSettings().getSelectedPage(), doc.getPageSettings().getColumnCount() * doc.getPageSettings().getRowCount());
		}
	}

	/** "startrot" and "stoprot" show in the status bar that the cell spins or stopped. */
	public Object callback(String req, Object arg) {
		statusBar.setStatus(req.equals("startrot") ? ViewPanel.RESOURCES.getString("spinning") : " ");
		return null;
	}

	/** Runs a RasMol script file on the panel's first cell; relative names in it are resolved against its folder. */
	public static void runScript(ViewPanel panel, String path) throws IOException {
		File f = new File(path);
		try (InputStream in = new FileInputStream(f)) {
			new RasmolScripter().processStream(new ViewPanelBasedRasmolScriptExecutor(panel), 0, in, f.toURI().toURL());
		}
	}

	/**
	 * Opens a window of the molecule files given, one cell a record; "-script FILE" runs a RasMol
	 * script on the first cell.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			ViewPanel panel = new ViewPanel();
			String script = null;
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals("-script") && i + 1 < args.length) {
					script = args[++i];
				} else {
					panel.open(args[i]);
				}
			}
			if (panel.getCellCount() == 0) {
				panel.insertRecord(0, new StoredRecord(null, false));
			}
			MViewFrame f = new MViewFrame(panel, null);
			f.setDefaultCloseOperation(EXIT_ON_CLOSE);
			f.setVisible(true);
			if (script != null) {
				try {
					runScript(panel, script);
				} catch (IOException | IllegalArgumentException e) {
					panel.getErrorDisplay().error(script, e);
				}
			}
		});
	}
}
