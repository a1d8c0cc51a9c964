/*
 * Supplies a fixed set of GPUImage filter presets, each paired in a FilterUnit with the Chinese
 * label shown for it.
 */
package com.ixronix.lucky.utils.camera;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;

public class ImageFilterHelper {
	public static class FilterUnit {
		String     name;
		GPUImageFilter filter;

		public FilterUnit(String name, GPUImageFilter filter) {
			this.name = name;
			this.filter = filter;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public GPUImageFilter getFilter() {
			return filter;
		}

		public void setFilter(GPUImageFilter filter) {
			this.filter = filter;
		}
	}

	/**
	 * Creates new filter objects on every call, so callers never share filter instances; the order
	 * is original, cool, warm, black-and-white, skin.
	 */
	public static ArrayList<FilterUnit> buildFilterList() {
		ArrayList<FilterUnit> filterUnits = new ArrayList<>();
		// The no-argument RGB filter leaves each channel at 1.0, so this entry acts as the
		// unfiltered choice.
		filterUnits.add(new FilterUnit("原始", new GPUImageRGBFilter()));
		// Arguments scale red, green and blue: a blue factor of 1.1 gives the cool tone, so a blue
		// of 0.5 becomes 0.55, and the next entry scales red the same way for warmth.
		filterUnits.add(new FilterUnit("冷调", new GPUImageRGBFilter(1.0f, 1.0f, 1.1f)));
		filterUnits.add(new FilterUnit("暖调", new GPUImageRGBFilter(1.1f, 1.0f, 1.0f)));
		filterUnits.add(new FilterUnit("黑白", new GPUImageGrayscaleFilter()));
		filterUnits.add(new FilterUnit("美肤", new GPUImageHazeFilter(-0.05f, -0.05f)));
		return filterUnits;
	}
}
