package beldetia.marvin.common.swing;

import beldetia.marvin.paint.DispOptConsts;
import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.swing.SaveImageTool;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JComponent;

/**
 * A cell that shows a molecule through its painter and turns it by mouse drags. Each drag step is
 * measured from the pointer position of the step before. It prints as one page and saves as an
 * image.
 */
public abstract class MolCanvas extends JComponent implements Printable {
	/** Radians of rotation a pixel of drag. */
	private static final double RAD_PER_PIXEL = 0.01;

	protected int draggedPointerX;
	protected int draggedPointerY;
	/** The angle and the axis (x, y) of the last 3D rotation step. */
	protected double dragPhi;
	protected double dragPhiX;
	protected double dragPhiY;
	private long dragTime;

	public abstract MolPainter getPainter();

	/** The point, in view space, that rotations keep in place. */
	public abstract DPoint3 calcTransformCenter();

	protected void initDrag(MouseEvent e) {
		draggedPointerX = e.getX();
		draggedPointerY = e.getY();
		dragTime = e.getWhen();
	}

	/** The navigation mode bits of the display options: 0, 8, 16, 24 or 32. */
	protected int getNavMode() {
		return getPainter().getCommon().getDispopts() & DispOptConsts.NAVMODE_MASK;
	}

	protected DPoint3 calcTransformCenter(int nav) {
		return calcTransformCenter();
	}

	/** With rotate set, a mostly horizontal drag step turns about z; zooming is left to the caller. */
	protected void zoomRotate(MouseEvent e, CTransform3D t, boolean rotate) {
		int dx = e.getX() - draggedPointerX;
		if (rotate && Math.abs(dx) > Math.abs(e.getY() - draggedPointerY)) {
			t.setRotation(0, 0, 1, -dx * RAD_PER_PIXEL);
		}
	}

	/** Turns about z by the angle that the pointer moved around the cell's centre. */
	protected void rotZ(MouseEvent e, CTransform3D t) {
		double cx = getWidth() / 2.0;
		double cy = getHeight() / 2.0;
		t.setRotation(0, 0, 1, Math.atan2(cy - e.getY(), e.getX() - cx) - Math.atan2(cy - draggedPointerY, draggedPointerX - cx));
	}

	/** Turns about the axis in the screen plane across the drag step, so the front follows the pointer. */
	protected void rot3D(MouseEvent e, CTransform3D t) {
		double dx = e.getX() - draggedPointerX;
		double dy = draggedPointerY - e.getY();
		double len = Math.hypot(dx, dy);
		if (len > 0) {
			dragPhi = len * RAD_PER_PIXEL;
			dragPhiX = -dy / len;
			dragPhiY = dx / len;
			t.setRotation(dragPhiX, dragPhiY, 0, dragPhi);
		}
	}

	/** Milliseconds since the drag step before. */
	protected long getDragTime(MouseEvent e) {
		long dt = e.getWhen() - dragTime;
		dragTime = e.getWhen();
		return dt;
	}

	/** The image properties: the user settings over the global ones, with the image size. */
	protected abstract Properties getMergedProperties();

	protected abstract SaveImageTool getSaveImageTool();

	protected abstract void setSaveCwdToUserSettings(File file);

	/** Saves an image of the cell to a file that the user chooses, in the folder saved in last. */
	public void saveImage() throws IOException {
		Properties p = getMergedProperties();
		String dir = p.getProperty("saveCwd");
		File f = getSaveImageTool().chooseFile(this, dir != null ? new File(dir) : null);
		if (f != null) {
			getSaveImageTool().write(this, f, p);
			setSaveCwdToUserSettings(f);
		}
	}

	public int print(Graphics g, PageFormat pf, int page) {
		if (page > 0) {
			return NO_SUCH_PAGE;
		}
		g.translate((int) pf.getImageableX(), (int) pf.getImageableY());
		paint(g);
		return PAGE_EXISTS;
	}
}
