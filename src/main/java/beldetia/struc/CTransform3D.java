package beldetia.struc;

/**
 * A 4x4 affine transformation. A point p is mapped to M p, so after a.mul(b) the transform a
 * applies b first.
 */
public class CTransform3D {
	private double[] m = new double[16];

	/** Creates the identity. */
	public CTransform3D() {
		setIdentity();
	}

	public void setIdentity() {
		m = new double[16];
		m[0] = m[5] = m[10] = m[15] = 1;
	}

	/**
	 * Sets the linear part to a rotation by angle (radians) about the axis (ax, ay, az).
	 */
	public void setRotation(double ax, double ay, double az, double angle) {
		double len = Math.sqrt(ax * ax + ay * ay + az * az);
		double x = ax / len, y = ay / len, z = az / len;
		double c = Math.cos(angle), s = Math.sin(angle), t = 1 - c;
		double[] r = {t * x * x + c, t * x * y - s * z, t * x * z + s * y,
				t * x * y + s * z, t * y * y + c, t * y * z - s * x,
				t * x * z - s * y, t * y * z + s * x, t * z * z + c};
		for (int i = 0; i < 3; i++) {
			System.arraycopy(r, 3 * i, m, 4 * i, 3);
		}
	}

	/**
	 * Makes the linear part act about the point c instead of the origin: M' = T(c) M T(-c).
	 */
	public void setRotationCenter(DPoint3 c) {
		double[] v = {c.x, c.y, c.z};
		for (int i = 0; i < 3; i++) {
			m[4 * i + 3] += v[i] - (m[4 * i] * v[0] + m[4 * i + 1] * v[1] + m[4 * i + 2] * v[2]);
		}
	}

	/** The uniform scale of the linear part, the length of its first column. */
	public double getScale() {
		return Math.sqrt(m[0] * m[0] + m[4] * m[4] + m[8] * m[8]);
	}

	/** Scales the linear part so that its uniform scale becomes s. */
	public void setScale(double s) {
		double f = s / getScale();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				m[4 * i + j] *= f;
			}
		}
	}

	public void setTranslation(double dx, double dy, double dz) {
		m[3] = dx;
		m[7] = dy;
		m[11] = dz;
	}

	/** this = this x t */
	public void mul(CTransform3D t) {
		double[] r = new double[16];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				for (int k = 0; k < 4; k++) {
					r[4 * i + j] += m[4 * i + k] * t.m[4 * k + j];
				}
			}
		}
		m = r;
	}

	public void set(CTransform3D t) {
		m = t.m.clone();
	}

	/** Transforms p in place. */
	public void transform(DPoint3 p) {
		double x = m[0] * p.x + m[1] * p.y + m[2] * p.z + m[3];
		double y = m[4] * p.x + m[5] * p.y + m[6] * p.z + m[7];
		p.z = m[8] * p.x + m[9] * p.y + m[10] * p.z + m[11];
		p.x = x;
		p.y = y;
	}
}
