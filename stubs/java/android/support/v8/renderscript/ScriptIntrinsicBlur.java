// Stand-in for the support library's ScriptIntrinsicBlur: a box blur of the given radius, one
// horizontal and one vertical pass, edges clamped.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
	private Allocation mInput;
	private int mRadius = 5;

	private ScriptIntrinsicBlur() {
	}

	public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
		return new ScriptIntrinsicBlur();
	}

	public void setInput(Allocation input) {
		mInput = input;
	}

	/** Radius in pixels, above 0 and up to 25. */
	public void setRadius(float radius) {
		if (radius <= 0 || radius > 25) {
			throw new IllegalArgumentException("radius must be in (0, 25]");
		}
		mRadius = Math.max(1, Math.round(radius));
	}

	public void forEach(Allocation output) {
		int width = mInput.width, height = mInput.height;
		int[] rows = new int[width * height];
		blurLines(mInput.pixels, rows, width, height, 1, width);
		blurLines(rows, output.pixels, height, width, width, 1);
	}

	/** Averages each pixel with its neighbours within the radius along lines of length len. */
	private void blurLines(int[] src, int[] dst, int len, int lines, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0;
				int from = Math.max(0, i - mRadius), to = Math.min(len - 1, i + mRadius);
				for (int k = from; k <= to; k++) {
					int p = src[line * lineStep + k * step];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				int n = to - from + 1;
				dst[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
