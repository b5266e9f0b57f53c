/*
 * Groups a TextView and an ImageView as package-visible fields, with no behavior of its own.
 */
package com.privilin.loginplugin.views;

import android.widget.ImageView;
import android.widget.TextView;

public final class IconTextHolder {
	TextView nameView;
	ImageView divider;
}
