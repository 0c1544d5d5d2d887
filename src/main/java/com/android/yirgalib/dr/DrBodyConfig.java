package com.android.yirgalib.dr;

/** Set information for Body Data. */
public class DrBodyConfig {
  /** Set key for BodyData. */
  public final static native boolean set_CBodyData6433_Key(long jarg1,
      NativeBodyHandle jarg2_, String jarg3);

  /** Set value for BodyData. */
  public final static native boolean set_CBodyData6433_Value(long jarg1,
      NativeBodyHandle jarg2_, String jarg3);

  /** Set count for BodyData. */
  public final static native boolean set_CBodyData6433_Count(long jarg1,
      NativeBodyHandle jarg2_, int jarg3);

  /** Create a CBodyData Object and returns the pointer. */
  public final static native long new_CBodyData6433();

  /** Destroy the CBodyData Object. */
  public final static native long delete_CBodyData6433(long jarg1);

  /**
     * Report the BodyData.
     *
     * @return boolean whether the report succeeded.
     */
  public final static native boolean report_CBodyData6433(long jarg1,
      NativeBodyHandle jarg2_);
}
