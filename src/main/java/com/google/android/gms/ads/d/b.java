/*
 * A ViewGroup that lays out at most one child, centering it and sizing itself to it. The listener,
 * size and ad unit id getters and setters all delegate to the ark instance made in the
 * constructor. When there is no visible child, measurement falls back to the pixel size from
 * getAdSize. If that size is unavailable, the width is zero.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ark;
import com.google.android.gms.internal.bfk;
import com.google.android.gms.internal.jn;

@bfk
public final class b
  extends ViewGroup
{
  private ark a;
  
  protected b(Context context)
  {
    super(context);
    // Created once per view; every accessor below reads or writes this same object.
    this.a = new ark();
  }
  
  public final AdListener getAdListener()
  {
    return this.a.b();
  }
  
  public final AdSize getAdSize()
  {
    return this.a.c();
  }
  
  public final String getAdUnitId()
  {
    return this.a.e();
  }
  
  // Centers the single visible child inside this view.
  @Override
  protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    View child = getChildAt(0);
    if ((child != null) && (child.getVisibility() != View.GONE))
    {
      int width = child.getMeasuredWidth();
      int height = child.getMeasuredHeight();
      // Offsets are relative to this view. For example, a child 300 wide in a view 320 wide starts
      // at (320-300)/2 = 10.
      int childLeft = (right - left - width) / 2;
      int childTop = (bottom - top - height) / 2;
      child.layout(childLeft, childTop, childLeft + width, childTop + height);
    }
  }
  
  // Measures the child if visible, otherwise falls back to the ad size.
  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int height = 0;
    View child = getChildAt(0);
    int width;
    if ((child != null) && (child.getVisibility() != View.GONE))
    {
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      width = child.getMeasuredWidth();
      height = child.getMeasuredHeight();
    }
    else
    {
      AdSize adSize;
      try
      {
        adSize = getAdSize();
      }
      catch (NullPointerException e)
      {
        jn.b("Unable to retrieve ad size.", e);
        adSize = null;
      }
      if (adSize != null)
      {
        Context context = getContext();
        width = adSize.getWidthInPixels(context);
        height = adSize.getHeightInPixels(context);
      }
      else
      {
        // Height stays 0 as well, so only the suggested minimums are left.
        width = 0;
      }
    }
    int measuredWidth = Math.max(width, getSuggestedMinimumWidth());
    int measuredHeight = Math.max(height, getSuggestedMinimumHeight());
    // resolveSize fits each desired size to the parent's spec; for example, it caps the size under
    // an AT_MOST limit.
    setMeasuredDimension(View.resolveSize(measuredWidth, widthMeasureSpec), View.resolveSize(measuredHeight, heightMeasureSpec));
  }
  
  public final void setAdListener(AdListener listener)
  {
    this.a.a(listener);
  }
  
  public final void setAdSize(AdSize adSize)
  {
    // The single size is passed as a one-element array.
    this.a.a(new AdSize[] { adSize });
  }
  
  public final void setAdUnitId(String adUnitId)
  {
    this.a.a(adUnitId);
  }
}
