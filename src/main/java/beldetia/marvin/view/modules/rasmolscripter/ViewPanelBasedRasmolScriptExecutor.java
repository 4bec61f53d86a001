/*
 * Carries out RasMol script actions on a ViewPanel. The getters read a cell's center, transform
 * and primary molecule. The setters route loading, centering, repainting, zapping, rendering style
 * and the rotation transform to the panel, its view handler or the cell's MolPainter.
 */
package beldetia.marvin.view.modules.rasmolscripter;

import beldetia.marvin.paint.DispOptConsts;
import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.view.swing.ViewPanel;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;

public class ViewPanelBasedRasmolScriptExecutor implements RasmolScriptExecutor {

    private ViewPanel viewPanel;

    public ViewPanelBasedRasmolScriptExecutor(ViewPanel viewPanel) {
        super();
        this.viewPanel = viewPanel;
    }

    @Override
    public DPoint3 rasmolGetCenter(int targetCellIndex) {
        // The panel fills in a point created here, so each call returns a new DPoint3.
        DPoint3 result = new DPoint3();
        this.viewPanel.getCenter(targetCellIndex, result);
        return result;
    }

    @Override
    public void rasmolSetCenter(int targetCellIndex, DPoint3 center) {
        this.viewPanel.getViewHandler().setMolCenter(targetCellIndex, center);
    }

    @Override
    public void rasmolEcho(String message) {
        // Echo output goes to standard output, not to the panel.
        System.out.println(message);
    }

    @Override
    public void rasmolLoad(int targetCellIndex, Molecule... mols) {
        this.viewPanel.setM(targetCellIndex, mols);
    }

    @Override
    public void rasmolRepaint(int targetCellIndex) {
        this.viewPanel.repaintMolComponent(targetCellIndex);
    }

    @Override
    public void rasmolZap(int targetCellIndex) {
        MDocument doc = this.viewPanel.getViewHandler().getStorage().getCachedDoc(targetCellIndex, null);
        this.viewPanel.updateRecord(targetCellIndex, doc, null);
    }

    @Override
    public void rasmolSetRendering(int targetCellIndex, int rstyle) {
        MolPainter painter = this.getPainter(targetCellIndex);
        // rstyle is shifted into the display option bits 17–19 that RENDERING_MASK selects, so
        // only values 0..7 fit. For example, rstyle 3 sets 0x00060000.
        painter.getCommon().setDispopts(rstyle << 17, DispOptConsts.RENDERING_MASK);
    }

    @Override
    public void rasmolSetTransform(int targetCellIndex, CTransform3D transform) {
        MolPainter painter = this.getPainter(targetCellIndex);
        painter.setRTransform(transform);
    }

    @Override
    public CTransform3D rasmolGetTransform(int targetCellIndex) {
        MolPainter painter = this.getPainter(targetCellIndex);
        return painter.getRTransform();
    }

    @Override
    public Molecule rasmolGetMolecule(int targetCellIndex) {
        MDocument doc = this.viewPanel.getDocument(targetCellIndex);
        // Returns null when the cell holds no document.
        return doc != null ? doc.getPrimaryMolecule() : null;
    }

    private MolPainter getPainter(int targetCellIndex) {
        // The painter index is targetCellIndex * n, where n is the number of molecules per record.
        // For example, with 2 molecules per record, cell 3 uses painter 6.
        int n = this.viewPanel.getViewHandler().getNumMoleculesInRecord();
        return this.viewPanel.getViewHandler().getMolPainter(targetCellIndex * n);
    }


}
