/*
 * Measures the container b with unspecified specs and lays it out in a fixed 320 by 100 box, first
 * with a visible 300 by 50 child, then with no child and with a gone one after an AdSize is set.
 */
package com.google.android.gms.ads.d;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewContainerTest {
    private final b container = new b(RuntimeEnvironment.getApplication());
    private final View child = new View(RuntimeEnvironment.getApplication());

    /**
     * UNSPECIFIED lets the measured size follow the content; layout then uses 320 by 100 whatever
     * was measured.
     */
    private void measureAndLayout() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        container.layout(0, 0, 320, 100);
    }

    @Test
    public void visibleChildIsMeasuredAndCentred() {
        container.addView(child, new ViewGroup.LayoutParams(300, 50));
        measureAndLayout();

        assertEquals(300, container.getMeasuredWidth());
        assertEquals(50, container.getMeasuredHeight());
        // Half the free space on each side: (320 - 300) / 2 = 10 and (100 - 50) / 2 = 25.
        assertEquals(10, child.getLeft());
        assertEquals(25, child.getTop());
    }

    @Test
    public void withoutVisibleChildItMeasuresToItsAdSize() {
        measureAndLayout();
        assertEquals(0, container.getMeasuredWidth());

        // Expected pixels are dp times density, rounded, as AdSize converts them: 320 dp at
        // density 1.5 expects 480.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        container.setAdSize(new AdSize(320, 50));
        container.addView(child, new ViewGroup.LayoutParams(300, 50));
        child.setVisibility(View.GONE);
        measureAndLayout();

        assertEquals(Math.round(320 * density), container.getMeasuredWidth());
        assertEquals(Math.round(50 * density), container.getMeasuredHeight());
        assertEquals(0, child.getWidth());
    }
}
