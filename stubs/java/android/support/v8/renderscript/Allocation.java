// Stand-in for the support library's RenderScript Allocation: a copy of a bitmap's ARGB pixels.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
	final int width;
	final int height;
	final int[] pixels;
	private final Element mElement = new Element();

	private Allocation(int width, int height) {
		this.width = width;
		this.height = height;
		pixels = new int[width * height];
	}

	public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
		Allocation allocation = new Allocation(bitmap.getWidth(), bitmap.getHeight());
		bitmap.getPixels(allocation.pixels, 0, allocation.width, 0, 0, allocation.width, allocation.height);
		return allocation;
	}

	/**
	 * A blank fixed Element; RenderScript's describes the allocation's pixel type.
	 */
	public Element getElement() {
		return mElement;
	}

	public void copyTo(Bitmap bitmap) {
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}
}
