// Stand-in of the SDK's native GL library, which the repository lacks: the calls UnityRecorder makes, in Java over GLES 2.0.
package cn.milalia.recorder;

import android.opengl.GLES20;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Framebuffers with a colour texture each, drawn into one another and read back as RGB565 frames.
 * Call it on the game's GL thread.
 */
public class MilaLiaNative {
	private static final String VERTEX_SHADER = "attribute vec2 pos;\nattribute vec2 uv;\n"
			+ "varying vec2 tc;\nvoid main() {\n  tc = uv;\n  gl_Position = vec4(pos, 0.0, 1.0);\n}\n";
	private static final String FRAGMENT_SHADER = "precision mediump float;\nuniform sampler2D tex;\n"
			+ "varying vec2 tc;\nvoid main() {\n  gl_FragColor = texture2D(tex, tc);\n}\n";
	/** For each framebuffer made here: its texture, width and height. */
	private static final SparseArray<int[]> fbos = new SparseArray<int[]>();
	/** For each framebuffer made here: how much of its texture (u, v) is drawn elsewhere. */
	private static final SparseArray<float[]> extents = new SparseArray<float[]>();
	private static int screenFbo;
	private static int program;
	/** Pixels read ahead by readPixels, and their framebuffer (-1: none). */
	private static ByteBuffer aheadPixels;
	private static int aheadFbo = -1;

	/** A framebuffer of that size with its own texture; u and v: how much of it is drawn elsewhere. */
	public static int prepareFbo(int width, int height, float u, float v) {
		int[] ids = new int[2];
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glGenFramebuffers(1, ids, 1);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[1]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
				GLES20.GL_TEXTURE_2D, ids[0], 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, screenFbo);
		fbos.put(ids[1], new int[] {ids[0], width, height});
		extents.put(ids[1], new float[] {u, v});
		return ids[1];
	}

	/** The game's framebuffer, bound again after each call. */
	public static void setScreenFbo(int fbo) {
		screenFbo = fbo;
	}

	/** The game draws into that framebuffer from now on. */
	public static void bineFbo(int fbo) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
	}

	/** Draws a texture of the game over the whole framebuffer dstFbo (one made here). */
	public static void drawTexture(int dstFbo, int srcTexture) {
		draw(srcTexture, new float[] {1f, 1f}, dstFbo, fbos.get(dstFbo));
	}

	/** Draws the texture of srcFbo (made here) over the whole of dstFbo, a framebuffer of its size if not made here. */
	public static void unbineFbo(int srcFbo, int dstFbo) {
		int[] src = fbos.get(srcFbo);
		draw(src[0], extents.get(srcFbo), dstFbo, fbos.get(dstFbo) != null ? fbos.get(dstFbo) : src);
	}

	/** Reads the framebuffer now; the next captureFrameByfbo of it takes these pixels. */
	public static void readPixels(int width, int height, int fbo) {
		aheadPixels = read(fbo, width, height);
		aheadFbo = fbo;
	}

	/** Writes the pixels of fbo (made here) into out as RGB565, bottom row first. */
	public static void captureFrameByfbo(int fbo, boolean powerVr, ByteBuffer out) {
		int[] info = fbos.get(fbo);
		if (powerVr) {
			// The tile renderer may still be drawing into it.
			GLES20.glFinish();
		}
		ByteBuffer rgba = aheadFbo == fbo ? aheadPixels : read(fbo, info[1], info[2]);
		aheadFbo = -1;
		out.position(0);
		for (int i = 0, n = info[1] * info[2] * 4; i < n; i += 4) {
			int p = ((rgba.get(i) & 0xf8) << 8) | ((rgba.get(i + 1) & 0xfc) << 3) | ((rgba.get(i + 2) & 0xff) >> 3);
			out.put((byte) p);
			out.put((byte) (p >> 8));
		}
		out.position(0);
	}

	private static ByteBuffer read(int fbo, int width, int height) {
		ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, screenFbo);
		return rgba;
	}

	/** Draws the part extent (u, v) of the texture over the framebuffer fbo, whose size is size[1] x size[2]. */
	private static void draw(int texture, float[] extent, int fbo, int[] size) {
		if (program == 0) {
			program = GLES20.glCreateProgram();
			GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
			GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
			GLES20.glBindAttribLocation(program, 0, "pos");
			GLES20.glBindAttribLocation(program, 1, "uv");
			GLES20.glLinkProgram(program);
		}
		float u = extent[0];
		float v = extent[1];
		FloatBuffer quad = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		quad.put(new float[] {-1, -1, 0, 0, 1, -1, u, 0, -1, 1, 0, v, 1, 1, u, v});
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
		GLES20.glViewport(0, 0, size[1], size[2]);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		GLES20.glUseProgram(program);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		quad.position(0);
		GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 16, quad);
		quad.position(2);
		GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 16, quad);
		GLES20.glEnableVertexAttribArray(0);
		GLES20.glEnableVertexAttribArray(1);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, screenFbo);
	}

	private static int shader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

}
