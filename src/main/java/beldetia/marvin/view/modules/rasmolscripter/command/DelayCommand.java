/*
 * Pauses the running script for a number of seconds given in the script, after repainting the
 * target cell so the current picture stays visible during the wait.
 */
package beldetia.marvin.view.modules.rasmolscripter.command;

import beldetia.marvin.view.modules.rasmolscripter.RasmolScriptExecutor;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

import java.io.IOException;
import java.io.StreamTokenizer;

public class DelayCommand extends AbstractCommand {
    private int delayMillis = 0;

        @Override
    public void parseAttributes(StreamTokenizer st) throws IOException {
        st.nextToken();
        if (st.ttype != StreamTokenizer.TT_NUMBER) {
            st.pushBack();
            // With no number, the token is pushed back for the next command and the wait defaults
            // to one second.
            delayMillis = 1000;
        } else {
            // Seconds become milliseconds rounded to nearest: 1.2345 gives 1234.5 + 0.5 = 1235.0,
            // truncated to 1235.
            delayMillis = (int) (st.nval * 1000 + 0.5);
        }

    }

        @Override
    public void execute(RasmolScriptExecutor executor, CTransform3D view, DPoint3 rotCenter) {
        // Repaint before waiting so the current state is visible during the delay
        executor.rasmolRepaint(getTargetCellIndex());
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so the caller can still see it; the delay just ends
            // early.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean shoudRunOnEDT() {
    	// Returning false has the sleep run in the script runner thread instead of on the event
    	// dispatch thread.
    	return false;
    }
}
