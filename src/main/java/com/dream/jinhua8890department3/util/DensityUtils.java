package com.dream.jinhua8890department3.util;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {

	/** dp to pixels with the context's display density, rounded. */
	public static int dipToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** dp to pixels with the device's display density, for callers without a Context. */
	public static int dipToPx(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
