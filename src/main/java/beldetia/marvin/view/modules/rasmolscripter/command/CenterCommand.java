package beldetia.marvin.view.modules.rasmolscripter.command;

import beldetia.marvin.view.modules.rasmolscripter.RasmolScriptExecutor;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * The center command centers the view. The average coordinates of all atoms
 * or the coordinates of the atom the index is specified as parameters are transformed to
 * the origo with respect to the current transformation matrix of the view.
 */
public class CenterCommand extends AbstractCommand {

    /**
     * Script coordinates are divided by this, so [250, -500, 0] becomes (1, -2, 0).
     */
    private int coordinateScale = 250;
    /**
     * -1 means no atom index was given; any value of 0 or more selects that atom in execute.
     */
    private int atomIndex = -1;
    private DPoint3 center = null;
    private boolean useDefaultCenter = false;

    public void parseAttributes(StreamTokenizer st) throws IOException {
        st.nextToken();
        if (st.ttype == StreamTokenizer.TT_NUMBER) { // center <atomidx>

            // The cast truncates toward zero, so "center 3.7" selects atom 3.
            atomIndex = (int) st.nval;
        } else if (st.ttype == '[') {// center [x, y, z]

            // One exception instance is reused for every malformed part of the bracketed form.
            IOException syntaxError = new IOException("Syntax error in center/centre [x, y, z]");
            center = new DPoint3();
            // The next token must be a number
            expectNumber(st, syntaxError);
            center.x = st.nval / coordinateScale;
            // The next token must be a ,
            expectComma(st, syntaxError);
            // The next token must be a number
            expectNumber(st, syntaxError);
            center.y = st.nval / coordinateScale;
            // The next token must be a ,
            expectComma(st, syntaxError);
            // The next token must be a number
            expectNumber(st, syntaxError);
            center.z = st.nval / coordinateScale;
            // The next token must be a ]
            st.nextToken();
            if (st.ttype != ']') {
                throw syntaxError;
            }
        } else {
            // Any other token belongs to the next command, so it is pushed back and the molecule's
            // own center is used.
            st.pushBack();
            useDefaultCenter = true;
        }
    }

    public void execute(RasmolScriptExecutor executor, CTransform3D view, DPoint3 rotCenter) {
        Molecule mol = executor.rasmolGetMolecule(getTargetCellIndex());
        // There is nothing to center when the target cell holds no molecule.
        if (mol == null) { return; }
        DPoint3 cmdCenter;
        if (atomIndex >= 0) {
            cmdCenter = mol.getAtom(atomIndex).getLocation();
        } else {
            cmdCenter = mol.calcCenter();
            // The explicit [x, y, z] form overwrites the computed center.
            if (!useDefaultCenter) {
                cmdCenter.set(center);
            }
        }
        // The cell keeps cmdCenter as its own; the script's later turns and zooms go about its
        // place in the view.
        executor.rasmolSetTransform(getTargetCellIndex(), view);
        executor.rasmolSetCenter(getTargetCellIndex(), cmdCenter);
        rotCenter.set(cmdCenter);
        view.transform(rotCenter);
    }

    private void expectNumber(StreamTokenizer st, IOException syntaxError) throws IOException {
        st.nextToken();
        if (st.ttype != StreamTokenizer.TT_NUMBER) {
            throw syntaxError;
        }
    }

    private void expectComma(StreamTokenizer st, IOException syntaxError) throws IOException {
        st.nextToken();
        if (st.ttype != ',') {
            throw syntaxError;
        }
    }
}
