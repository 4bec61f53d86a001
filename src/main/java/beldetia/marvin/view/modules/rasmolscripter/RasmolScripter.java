/*
 * Parses a whole script first, so a parse error throws before any command runs. It then runs the
 * commands one at a time, in order, on a single background thread. Every runner shares one
 * transform and one center point, read before any command runs, with the center mapped through
 * that transform.
 */
package beldetia.marvin.view.modules.rasmolscripter;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RasmolScripter {
    public void processStream(RasmolScriptExecutor rasmolScriptExecutor, int targetCellIndex,
                              InputStream is, URL context) throws IOException {
        RasmolScriptParser parser = new RasmolScriptParser(null);
        List<ScriptCommand> commands = parser.parse(targetCellIndex, is, context);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        CTransform3D tr3d = rasmolScriptExecutor.rasmolGetTransform(targetCellIndex);
        DPoint3 center = rasmolScriptExecutor.rasmolGetCenter(targetCellIndex);
        tr3d.transform(center);

        for (ScriptCommand command : commands) {
            Runnable runner = new ScriptRunner(command, rasmolScriptExecutor, tr3d, center);
            executor.execute(runner);
        }

        // shutdown lets queued commands finish but takes no new ones, and it does not block, so
        // processStream returns before the commands have run.
        executor.shutdown();

    }
}
