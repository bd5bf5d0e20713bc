// Stand-in for the support library's RenderScript (not served by Maven Central): a context that
// runs the stand-in scripts on the calling thread.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
	private RenderScript() {
	}

	public static RenderScript create(Context context) {
		return new RenderScript();
	}

	public void destroy() {
	}
}
