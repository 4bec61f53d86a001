/*
 * Parses zoom with a percentage and on execution sets the view's scale to that value as an
 * absolute zoom, not a relative one.
 */
package beldetia.marvin.view.modules.rasmolscripter.command;

import beldetia.marvin.view.modules.rasmolscripter.RasmolScriptExecutor;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

import java.io.IOException;
import java.io.StreamTokenizer;

public class ZoomCommand extends AbstractCommand {

    private double zoomFactor = 1.0;

    @Override
	public void parseAttributes(StreamTokenizer st) throws IOException {
        st.nextToken();
        if (st.ttype != StreamTokenizer.TT_NUMBER) {
            throw new IOException("Zoom value (percentage) missing in zoom <value>");
        }
        // A percentage becomes a factor, e.g. 150 gives 1.5.
        zoomFactor = 0.01 * st.nval;
    }

    public void execute(RasmolScriptExecutor executor, CTransform3D rotation, DPoint3 rotCenter) {
        CTransform3D transform = new CTransform3D();
        transform.setIdentity();
        // Dividing by the current scale makes the zoom absolute: at scale 2.0, zoom 50 gives 0.5 /
        // 2.0 = 0.25, and combined with the view this yields 0.5.
        transform.setScale(zoomFactor / rotation.getScale());
        transform.setRotationCenter(rotCenter);
        transform.mul(rotation);
        rotation.set(transform);
    }
}
