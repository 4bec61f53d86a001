package beldetia.marvin.common.swing;

import beldetia.marvin.util.CallbackIface;
import beldetia.marvin.view.swing.ViewPanel;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Drag and drop of molecules on a cell, a CallbackIface that answers "getIndex" and
 * "canbeDnDdrag". A drag out of the cell exports its molecule as molfile text; a dropped
 * molecule file or text is shown in the cell.
 */
public class DnD extends DropTargetAdapter {
	private final String name;
	private final Component comp;
	private final ViewPanel target;
	private int debug;

	public DnD(String name, Component comp, ViewPanel source, ViewPanel target, int actions, String actionNames, int debug) {
		this.name = name;
		this.comp = comp;
		this.target = target;
		this.debug = debug;
		new MouseDragGestureRecognizer(DragSource.getDefaultDragSource(), comp, actions, e -> {
			if (Boolean.TRUE.equals(callback("canbeDnDdrag"))) {
				log("drag " + actionNames);
				e.startDrag(null, new StringSelection(source.getDocument(cell()).getPrimaryMolecule().toFormat("mol")));
			}
		}) {
			public void mousePressed(MouseEvent e) {
				events.clear();
				appendEvent(e);
			}

			/** The drag starts once the pointer leaves the component; inside it the drag is the component's. */
			public void mouseDragged(MouseEvent e) {
				if (!events.isEmpty() && !comp.contains(e.getPoint())) {
					fireDragGestureRecognized(DnDConstants.ACTION_MOVE, e.getPoint());
				}
			}
		};
		new DropTarget(comp, actions, this);
	}

	public void setDebug(int debug) {
		this.debug = debug;
	}

	public void drop(DropTargetDropEvent e) {
		e.acceptDrop(e.getDropAction());
		try {
			Transferable t = e.getTransferable();
			InputStream in = t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
					? new FileInputStream((File) ((List<?>) t.getTransferData(DataFlavor.javaFileListFlavor)).get(0))
					: new ByteArrayInputStream(((String) t.getTransferData(DataFlavor.stringFlavor)).getBytes());
			log("drop");
			target.readInto(cell(), in);
			e.dropComplete(true);
		} catch (Exception ex) {
			e.dropComplete(false);
			target.getErrorDisplay().error(ViewPanel.RESOURCES.getString("pasteError"), ex);
		}
	}

	private Object callback(String req) {
		return ((CallbackIface) comp).callback(req, null);
	}

	private int cell() {
		return (Integer) callback("getIndex");
	}

	private void log(String what) {
		if (debug > 0) {
			System.err.println(name + ": " + what);
		}
	}
}
