/*
 * Parses rotate with an axis x, y or z and an angle in degrees, then turns the shared view
 * transform by that angle around the axis. Execution builds the turn in a fresh transform, ties it
 * to rotCenter, combines it with the existing view through mul and copies the result back into the
 * view, so successive rotate commands add up.
 */
package beldetia.marvin.view.modules.rasmolscripter.command;

import beldetia.marvin.view.modules.rasmolscripter.RasmolScriptExecutor;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * Rotate the model by rotating the view transform around a given axis with a given angle.
 */
public class RotateCommand extends AbstractCommand {

    private static final int X_AXIS = 0;
    private static final int Y_AXIS = 1;
    private static final int Z_AXIS = 2;
    private int axis = -1;
    private double angle = 0;

    @Override
    public void parseAttributes(StreamTokenizer st) throws IOException {
        axis = parseAxis(st);
        angle = parseAngle(st);
    }

    public void execute(RasmolScriptExecutor executor, CTransform3D rotation, DPoint3 rotCenter) {
        CTransform3D transform = new CTransform3D();
        transform.setIdentity();
        applyRotation(transform);
        transform.setRotationCenter(rotCenter);
        transform.mul(rotation);
        rotation.set(transform);
    }

    private void applyRotation(CTransform3D transform) {
        // If parsing never ran, axis is still -1, no branch matches and the transform stays
        // identity.
        if (X_AXIS == axis) {
            transform.setRotation(1.0, 0.0, 0.0, angle);
        } else if (Y_AXIS == axis) {
            transform.setRotation(0.0, 1.0, 0.0, angle);
        } else if (Z_AXIS == axis) {
            transform.setRotation(0.0, 0.0, 1.0, angle);
        }
    }

    private int parseAxis(StreamTokenizer st) throws IOException {
        if (st.nextToken() == StreamTokenizer.TT_WORD) {
            // The axis letter is matched case-insensitively; any other word or a non-word token
            // falls through to the exception.
            String axis = st.sval.toLowerCase();
            if (axis.equals("x")) {
                return X_AXIS;
            } else if (axis.equals("y")) {
                return Y_AXIS;
            } else if (axis.equals("z")) {
                return Z_AXIS;
            }
        }
        throw new IOException("Axis not specified in rotate <axis> <angle>");
    }

    /**
     * Degrees become radians, e.g. 90 gives 90 * PI / 180, about 1.5708.
     */
    private double parseAngle(StreamTokenizer st) throws IOException {
        if (st.nextToken() != StreamTokenizer.TT_NUMBER) {
            throw new IOException("Angle missing in rotate <axis> <angle>");
        }
        // Conversion from degree to rad
        return st.nval * Math.PI / 180;
    }
}
