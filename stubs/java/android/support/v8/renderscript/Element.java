// Stand-in for the support library's RenderScript Element: the pixel kind of an Allocation
// (here always 8-bit ARGB).
package android.support.v8.renderscript;

public class Element {
	Element() {
	}
}
