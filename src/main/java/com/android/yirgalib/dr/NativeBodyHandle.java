/*
 * Owns one native body made by new_CBodyData6433 and frees it with delete_CBodyData6433 at most
 * once, through either an explicit release or finalization.
 */
package com.android.yirgalib.dr;

/**
 * Native BodyData Message Handle Utility Class.
 */
public class NativeBodyHandle
{
  private long nativePtr;
  protected boolean owned;

  protected NativeBodyHandle(long nativePtr, boolean owned) {
    this.owned = owned;
    this.nativePtr = nativePtr;
  }

  public NativeBodyHandle() {
    this(DrBodyConfig.new_CBodyData6433(), true);
  }

  protected static long getNativePtr(NativeBodyHandle obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  @Override
  protected void finalize() {
    this.release();
  }

  /**
   * The pointer is zeroed even when the body is not owned, so every later call, including the one
   * from finalize, does nothing.
   */
  public void release() {
    synchronized(this) {
      if (nativePtr != 0) {
        if (this.owned) {
          this.owned = false;
          DrBodyConfig.delete_CBodyData6433(nativePtr);
        }
      }
      nativePtr = 0;
    }
  }
}
