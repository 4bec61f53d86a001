package beldetia.marvin.view.modules.rasmolscripter.command;

import beldetia.marvin.view.modules.rasmolscripter.RasmolScriptExecutor;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

/**
 * The reset command places the view into the initial orientation.
 */
public class ResetCommand extends AbstractCommand {

    public void execute(RasmolScriptExecutor executor, CTransform3D view, DPoint3 rotCenter) {
        // Only the view matrix is reset; molecules and the rotation center stay as they are.
        view.setIdentity();
    }
}
