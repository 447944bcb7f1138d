/*
 * Builds a GPU filter that repeats one slice of the input texture cloneCount times across the
 * output, along x when vertical is true and along y when horizontal is true. Its settings are
 * fixed at construction and are sent again as uniforms by onPrepareDraw before each draw.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter

import android.opengl.GLES20

class CloneFilter(private val vertical: Boolean, private val horizontal: Boolean, private val cloneCount: Int)
    : GPUFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentShader) {
    private var verticalLocation: Int = 0
    private var horizontalLocation: Int = 0
    private var cloneCountLocation: Int = 0

    /**
     * Uniform locations are looked up once after the program links; onPrepareDraw relies on them being
     * set here first.
     */
    override fun onInit() {
        super.onInit()
        this.verticalLocation = GLES20.glGetUniformLocation(program, "isVertical");
        this.horizontalLocation = GLES20.glGetUniformLocation(program, "isHorizontal");
        cloneCountLocation = GLES20.glGetUniformLocation(program, "cloneCount");
    }

    override fun onPrepareDraw() {
        super.onPrepareDraw()
        // The shader tests each flag for equality with 1.0, so the booleans are sent as exactly
        // 1.0 or 0.0.
        setFloat(verticalLocation, if (vertical) 1.0f else 0.0f)
        setFloat(horizontalLocation, if (horizontal) 1.0f else 0.0f)
        setFloat(cloneCountLocation, cloneCount.toFloat())
    }

    companion object {

        /**
         * Each enabled axis maps the coordinate to mod(coord, 1/n) plus (1 - 1/n)/n. For n = 2 the
         * cell is 0.5 wide and starts at 0.25, so coordinates 0 to 0.5 and 0.5 to 1 both sample
         * 0.25 to 0.75, showing the middle half twice. For n = 1 the coordinates are unchanged.
         */
        private var fragmentShader = """
            precision mediump float;
            varying vec2 textureCoordinate;
            uniform sampler2D inputImageTexture;
            uniform float isVertical;
            uniform float isHorizontal;
            uniform float cloneCount;
            void main() {
                vec4 source = texture2D(inputImageTexture, textureCoordinate);
                float coordX = textureCoordinate.x;
                float coordY = textureCoordinate.y;
                if (isVertical == 1.0) {
                    float startX = (1.0 - 1.0 / cloneCount) / cloneCount;
                    float width = 1.0 / cloneCount;
                    coordX = mod(textureCoordinate.x, width) + startX;
                }
                if (isHorizontal == 1.0) {
                    float startY = (1.0 - 1.0 / cloneCount) / cloneCount;
                    float height = 1.0 / cloneCount;
                    coordY = mod(textureCoordinate.y, height) + startY;
                }
                gl_FragColor = texture2D(inputImageTexture, vec2(coordX, coordY));
            }
        """
    }
}
