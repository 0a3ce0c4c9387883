/*
 * Holds two boolean flags, two views, a value of type j, a Bundle and a flag g, with plain getters
 * and setters. The methods a, b and c that take a View, and e, have empty bodies here. Setters
 * exist only for a, b and f_2, while d, e and g can only be read.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.bfk;

@bfk
public class f
{
  protected boolean a;
  protected boolean b;
  protected View d;
  private View e;
  private com.google.android.gms.ads.j f_2;
  private boolean g;
  /**
   * Created with each instance, and c() returns this same Bundle, so callers fill it in place.
   */
  protected Bundle c = new Bundle();
  
  public void a(View view) {}
  
  public final void a(com.google.android.gms.ads.j value)
  {
    this.f_2 = value;
  }
  
  public final void a(boolean value)
  {
    this.a = value;
  }
  
  public final boolean a()
  {
    return this.a;
  }
  
  public void b(View view) {}
  
  public final void b(boolean value)
  {
    this.b = value;
  }
  
  public final boolean b()
  {
    return this.b;
  }
  
  public final Bundle c()
  {
    return this.c;
  }
  
  public void c(View view) {}
  
  public View d()
  {
    return this.d;
  }
  
  public void e() {}
  
  public final View f()
  {
    return this.e;
  }
  
  public final com.google.android.gms.ads.j g()
  {
    return this.f_2;
  }
  
  public boolean h()
  {
    return this.g;
  }
}
