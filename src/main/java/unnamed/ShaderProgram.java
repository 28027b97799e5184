/*
 * Builds an OpenGL ES 2.0 program from vertex and fragment source, caches its uniform locations
 * and sends uniform and vertex-attribute data to it. loadShaders reads both files through
 * GameEngine.instance and passes them to initShaders. initShaders compiles each stage, links them
 * with fixed attribute slots, makes the program current and then looks up uniforms. Compile and
 * link errors are logged inside initShaders rather than thrown to its caller. The handle and
 * location fields start at -1 and are shared by all the setters, which only affect the program
 * that is current.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class ShaderProgram {

    public String vertexPath = "";
    public String fragmentPath = "";

    /**
     * Here -1 means not created yet. Once creation or compilation has been attempted, a positive
     * value is a GL handle and 0 means creation failed.
     */
    public int vertexShader = -1;
    public int fragmentShader = -1;
    /**
     * Stays -1 if linking was never reached and becomes 0 after a failed link; useProgram skips
     * both.
     */
    public int program = -1;

    /**
     * These stay -1 until initLocations runs. GL ignores uniform calls at location -1, so the
     * setters do nothing before then or for a uniform the shader lacks.
     */
    public int colorLocation = -1;
    public int modelViewLocation = -1, normalMatrixLocation = -1, projectionLocation = -1, texCoordLocation = -1;
    public int useLightingLocation = -1;
    public int materialAmbientLocation = -1, materialDiffuseLocation = -1, materialSpecularLocation = -1, materialEmissionLocation = -1, materialShininessLocation = -1;
    public int lightPosLocation = -1, lightAmbientLocation = -1, lightDiffuseLocation = -1, lightSpecularLocation = -1;

    public final Matrix4 matrix = new Matrix4();

    public void useProgram() {
        if (program <= 0)
            return;
        GLES20.glUseProgram(program);

    }

    /**
     * Takes effect only because linkProgram calls it before glLinkProgram. The slots (vertex 0, uv
     * 1, normal 2, rgba 3) must match the indices used in enableVertexAttribs and
     * disableVertexAttribs.
     */
    public final void bindAttributes() {
        GLES20.glBindAttribLocation(program, 0, "as_vertexData");
        GLES20.glBindAttribLocation(program, 1, "as_uvData");
        GLES20.glBindAttribLocation(program, 3, "as_rgbaData");
        GLES20.glBindAttribLocation(program, 2, "as_normalData");
    }

    public void enableVertexAttribs(FloatBuffer vertexBuffer) {
        // Each interleaved vertex is 3 position floats, 2 uv floats and 4 rgba floats: 12 + 8 + 16
        // = 36 bytes.
        final int stride = 3 * 4 + 4 * 2 + 4 * 4;
        // Set the buffer to read the first coordinate from the vertex array.
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, stride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(0);
        ((Buffer) vertexBuffer).position(3);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, stride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(1);
        ((Buffer) vertexBuffer).position(5);
        GLES20.glVertexAttribPointer(3, 4, GLES20.GL_FLOAT, false, stride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(3);
    }

    /**
     * Returns a positive handle on success. It returns -1 after logging when the source is empty,
     * and throws RuntimeException when creation fails or compilation fails, deleting the shader
     * first in that case. Any type other than GL_VERTEX_SHADER is logged as a fragment shader
     * using fragmentPath.
     */
    public final int compileShader(final int type, final String shaderCode) {
        String errorMsg = "Error creating shader.\n";
        if (shaderCode.length() == 0) {
            GameEngine.logErrorMessage("ASShader", "Empty shader");
            return -1;
        }
        int shaderHandle = GLES20.glCreateShader(type);
        if (shaderHandle != 0) {
            GLES20.glShaderSource(shaderHandle, shaderCode);
            GLES20.glCompileShader(shaderHandle);
            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                String fileName = fragmentPath;
                String strType = "fragment";
                if (type == GLES20.GL_VERTEX_SHADER) {
                    fileName = vertexPath;
                    strType = "vertex";
                }
                errorMsg = "Error compiling " + strType + " shader" + " (File: " + fileName + ")\n--------------\n" + GLES20.glGetShaderInfoLog(shaderHandle) + "\n--------------\n";
                GameEngine.logErrorMessage("ASShader", errorMsg);
                GLES20.glDeleteShader(shaderHandle);
                shaderHandle = 0;
            }
        }

        // Reached either from glCreateShader returning 0, which leaves the generic message, or
        // from a failed compile, which carries the info log.
        if (shaderHandle == 0) {
            throw new RuntimeException(errorMsg);
        }

        return shaderHandle;
    }

    /**
     * Needs vertexShader and fragmentShader already compiled. On a link failure it deletes the
     * program, sets program to 0 and throws with the link log.
     */
    public final void linkProgram() {
        program = GLES20.glCreateProgram();

        String errorMsg = "Error creating program.\n" + "Files: " + vertexPath + ", " + fragmentPath + "\n";

        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            bindAttributes();

            GLES20.glLinkProgram(program);
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                errorMsg += "--------------\n" + GLES20.glGetProgramInfoLog(program) + "\n--------------\n";
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }

        if (program == 0) {
            throw new RuntimeException(errorMsg);
        }
    }

    public int getAttribLocation(String property) {
        return GLES20.glGetAttribLocation(this.program, property);
    }

    public int getUniformLocation(String property) {
        return GLES20.glGetUniformLocation(this.program, property);
    }

    /**
     * Runs after initShaders has called useProgram, because glUniform writes go to the current
     * program. It sets defaults of white colour, a light at (0, 10, 0) with white ambient, diffuse
     * and specular, and the as_texture sampler on texture unit 0.
     */
    public final void initLocations() {
        colorLocation = getUniformLocation("as_color");
        setColor(1, 1, 1, 1);

//modelview
        modelViewLocation = getUniformLocation("as_modelViewMatrix");
        normalMatrixLocation = getUniformLocation("as_normalMatrix");

//Projection
        projectionLocation = getUniformLocation("as_projectionMatrix");

//Texture
        texCoordLocation = getUniformLocation("as_textureCoordinates");

//Lighting
        useLightingLocation = getUniformLocation("as_useLighting");

        materialAmbientLocation = getUniformLocation("as_materialAmbient");
        materialDiffuseLocation = getUniformLocation("as_materialDiffuse");
        materialSpecularLocation = getUniformLocation("as_materialSpecular");
        materialEmissionLocation = getUniformLocation("as_materialEmission");
        materialShininessLocation = getUniformLocation("as_materialShininess");

        lightPosLocation = getUniformLocation("as_lightPos");
        lightAmbientLocation = getUniformLocation("as_lightAmbient");
        lightDiffuseLocation = getUniformLocation("as_lightDiffuse");
        lightSpecularLocation = getUniformLocation("as_lightSpecular");

        setLightPosition(0, 10, 0);
        setLightAmbient(1, 1, 1);
        setLightDiffuse(1, 1, 1);
        setLightSpecular(1, 1, 1);

        int texLoc = getUniformLocation("as_texture");
        GLES20.glUniform1i(texLoc, 0);

        // glGetAttribLocation returns -1 for an attribute the shader does not use, so each message
        // is logged only when that attribute is present at its bound slot.
        if (getAttribLocation("as_vertexData") == 0) {
            GameEngine.logDebugMessage("ASShader", "Shader use vertex data");
        }
        if (getAttribLocation("as_uvData") == 1) {
            GameEngine.logDebugMessage("ASShader", "Shader use uv data");
        }
        if (getAttribLocation("as_normalData") == 2) {
            GameEngine.logDebugMessage("ASShader", "Shader use normal data");
        }
        if (getAttribLocation("as_rgbaData") == 3) {
            GameEngine.logDebugMessage("ASShader", "Shader use rgba data");
        }
    }

    /**
     * The vertex shader is compiled first, so a thrown vertex error skips the fragment compile. If
     * either source is empty, compileShader returns -1 and this method returns before linking,
     * leaving program at -1 without throwing.
     */
    public void initShaders(String vertexShaderCode, String fragmentShaderCode) {
        try {
            vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
            fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
            if (vertexShader == -1 || fragmentShader == -1)
                return;
            linkProgram();
        } catch (Exception ex) {
            GameEngine.logError(ex);
            // the shaders that compiled are not kept when the other one or the link fails
            if (vertexShader > 0) GLES20.glDeleteShader(vertexShader);
            if (fragmentShader > 0) GLES20.glDeleteShader(fragmentShader);
            vertexShader = fragmentShader = -1;
            return;
        }
        useProgram();

        initLocations();
    }

    public void loadShaders(String vertexPath, String fragmentPath) {
        // The paths are stored before reading so that compile and link messages can name these
        // files.
        this.vertexPath = vertexPath;
        this.fragmentPath = fragmentPath;
        GameEngine.logDebugMessage("ASShader", "Load fragment shader:" + fragmentPath + " & vertex shader:" + vertexPath);
        initShaders(GameEngine.instance.readTextFile(vertexPath), GameEngine.instance.readTextFile(fragmentPath));
    }

    public void setColor(float r, float g, float b, float a) {
        GLES20.glUniform4f(colorLocation, r, g, b, a);
    }

    public void setLightAmbient(float r, float g, float b) {
        GLES20.glUniform4f(lightAmbientLocation, r, g, b, 1);
    }

    public void setLightDiffuse(float r, float g, float b) {
        GLES20.glUniform4f(lightDiffuseLocation, r, g, b, 1);
    }

    public void setLightPosition(float x, float y, float z) {
        GLES20.glUniform3f(lightPosLocation, x, y, z);
    }

    public void setLightSpecular(float r, float g, float b) {
        GLES20.glUniform4f(lightSpecularLocation, r, g, b, 1);
    }

    /**
     * Sends m.values to the projection uniform, the same as setProjectionMatrix.
     */
    public void setMatrix(Matrix4 m) {
        setProjectionMatrix(m.values);
    }

    public void setProjectionMatrix(float[] m) {
        GLES20.glUniformMatrix4fv(projectionLocation, 1, false, m, 0);
    }

    public void setTextureCoords(float x, float y, float w, float h) {
        GLES20.glUniform4f(texCoordLocation, x, y, w, h);
    }

    public void disableVertexAttribs() {
        // Disable vertex array
        GLES20.glDisableVertexAttribArray(0);
        GLES20.glDisableVertexAttribArray(1);
        GLES20.glDisableVertexAttribArray(3);
    }
}
