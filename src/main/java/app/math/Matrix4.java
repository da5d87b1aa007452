/*
 * Holds a 4x4 matrix in 16 floats and changes it in place, and each mutator returns this so calls
 * can be chained. translate, scale and rotate multiply on the right, so the transform given last
 * is applied to a vertex first. setOrtho and setPerspective overwrite the whole matrix.
 */
package app.math;

/**
 * A 4x4 transform in column-major order (the layout OpenGL and the engine take), changed in place
 * by translate, rotate and scale (each post-multiplies, as glTranslate/glRotate/glScale do).
 */
public class Matrix4 {

    /**
     * Element (column, row) sits at index column*4+row, so the translation is held in indices 12
     * to 14.
     */
    private final float[] m = new float[16];

    public Matrix4() {
        setIdentity();
    }

    public static Matrix4 create() {
        return new Matrix4();
    }

    public Matrix4 setIdentity() {
        for (int i = 0; i < 16; i++) {
            // Indices 0, 5, 10 and 15 form the diagonal, because each step along it moves one
            // column (4) and one row (1).
            m[i] = (i % 5 == 0) ? 1f : 0f;
        }
        return this;
    }

    public Matrix4 loadIdentity() {
        return setIdentity();
    }

    public Matrix4 set(Matrix4 other) {
        System.arraycopy(other.m, 0, m, 0, 16);
        return this;
    }

    public Matrix4 set(float[] values) {
        System.arraycopy(values, 0, m, 0, 16);
        return this;
    }

    /** A copy of the 16 values, column-major. */
    public float[] toFloatArray() {
        return m.clone();
    }

    public float get(int column, int row) {
        return m[column * 4 + row];
    }

    public Matrix4 translate(float x, float y, float z) {
        for (int row = 0; row < 4; row++) {
            // Adds x times column 0, y times column 1 and z times column 2 to column 3, which
            // equals this matrix times a translation. From identity, translate(2, 3, 4) sets
            // m[12], m[13] and m[14] to 2, 3 and 4.
            m[12 + row] += m[row] * x + m[4 + row] * y + m[8 + row] * z;
        }
        return this;
    }

    public Matrix4 scale(float x, float y, float z) {
        for (int row = 0; row < 4; row++) {
            m[row] *= x;
            m[4 + row] *= y;
            m[8 + row] *= z;
        }
        return this;
    }

    /** Rotates by angle degrees about the axis (x, y, z). */
    public Matrix4 rotate(float angle, float x, float y, float z) {
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        // A zero-length axis has no direction, so the matrix is left as it is rather than dividing
        // by zero.
        if (len == 0f) {
            return this;
        }
        x /= len;
        y /= len;
        z /= len;
        float rad = (float) Math.toRadians(angle);
        float c = (float) Math.cos(rad);
        float s = (float) Math.sin(rad);
        float t = 1f - c;
        // The axis-angle rotation matrix, written column by column. For 90 degrees about z, c is 0
        // and s is 1, so column 0 is (0, 1, 0) and x maps onto y.
        float[] r = {
                t * x * x + c, t * x * y + s * z, t * x * z - s * y, 0f,
                t * x * y - s * z, t * y * y + c, t * y * z + s * x, 0f,
                t * x * z + s * y, t * y * z - s * x, t * z * z + c, 0f,
                0f, 0f, 0f, 1f};
        multiply(r);
        return this;
    }

    /** this = this * other. */
    public Matrix4 multiply(Matrix4 other) {
        multiply(other.m);
        return this;
    }

    private void multiply(float[] b) {
        // Results go into a temporary array, because every output element still reads the old
        // values of m.
        float[] out = new float[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0f;
                for (int k = 0; k < 4; k++) {
                    sum += m[k * 4 + row] * b[col * 4 + k];
                }
                out[col * 4 + row] = sum;
            }
        }
        System.arraycopy(out, 0, m, 0, 16);
    }

    /** Sets an orthographic projection. */
    public Matrix4 setOrtho(float left, float right, float bottom, float top, float near, float far) {
        setIdentity();
        m[0] = 2f / (right - left);
        m[5] = 2f / (top - bottom);
        m[10] = -2f / (far - near);
        m[12] = -(right + left) / (right - left);
        m[13] = -(top + bottom) / (top - bottom);
        m[14] = -(far + near) / (far - near);
        return this;
    }

    /** Sets a perspective projection with the vertical field of view in degrees. */
    public Matrix4 setPerspective(float fovY, float aspect, float near, float far) {
        // f is the cotangent of half the field of view. A fovY of 90 gives f = 1, so m[0] becomes
        // 1/aspect.
        float f = 1f / (float) Math.tan(Math.toRadians(fovY) / 2.0);
        for (int i = 0; i < 16; i++) {
            m[i] = 0f;
        }
        m[0] = f / aspect;
        m[5] = f;
        m[10] = (far + near) / (near - far);
        // Puts -z into w for the perspective divide. The loop above has already set m[15] to zero.
        m[11] = -1f;
        m[14] = 2f * far * near / (near - far);
        return this;
    }
}
