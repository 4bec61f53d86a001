package beldetia.marvin.view.modules.rasmolscripter;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.Molecule;

/**
 * What the script commands do to the cells of a viewer.
 */
public interface RasmolScriptExecutor {
	DPoint3 rasmolGetCenter(int targetCellIndex);

	void rasmolSetCenter(int targetCellIndex, DPoint3 center);

	void rasmolEcho(String message);

	void rasmolLoad(int targetCellIndex, Molecule... mols);

	void rasmolRepaint(int targetCellIndex);

	void rasmolZap(int targetCellIndex);

	/** @param rstyle the index of the style in DispOptConsts.RENDERING_STYLES */
	void rasmolSetRendering(int targetCellIndex, int rstyle);

	void rasmolSetTransform(int targetCellIndex, CTransform3D transform);

	CTransform3D rasmolGetTransform(int targetCellIndex);

	Molecule rasmolGetMolecule(int targetCellIndex);
}
