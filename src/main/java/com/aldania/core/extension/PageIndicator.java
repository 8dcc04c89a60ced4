package com.aldania.core.extension;

import androidx.viewpager.widget.ViewPager;

/**
 * PageIndicator Interface for indicator layout.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
