package beldetia.marvin.view.modules.rasmolscripter.command;

import beldetia.marvin.view.modules.rasmolscripter.RasmolScriptExecutor;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

/**
 * The zap command resets the view and clears the molecules of the target cell.
 */
public class ZapCommand extends AbstractCommand {

    public void execute(RasmolScriptExecutor executor, CTransform3D view, DPoint3 rotCenter) {
        // The view is reset as well as the cell cleared, so a later load starts from the initial
        // orientation.
        view.setIdentity();
        executor.rasmolZap(getTargetCellIndex());
    }
}
