package com.android.yirgalib.dr;

import android.content.Context;

/**
 * Interface of the DR SDK.
 *
 * <p>
 * How to use, e.g:
 *  DataReportManager manager = new DataReportManager();
 *  manager.init(getApplicationContext(), guid);
 *  manager.reportEvent(eventId);
 * </p>
 */
public class DataReportManager {

  private DataReporter dataReporter = null;

  /**
   * Init  and register all needed stuff.
   * Report calls do nothing until this has been called.
   *
   * @param context caller's Application context
   * @param guid    guid for this app
   */
  public void init(Context context, String guid) {
    // Each call replaces the reporter and registers another network receiver through
    // DataReporter.init.
    dataReporter = new DataReporter();
    dataReporter.init(context, guid);
  }

  /**
   * Report an event with a count of 1.
   * NOTE: Should always be called after init().
   *
   * @param eventId event Id
   */
  public void reportEvent(String eventId) {
    // Before init the event is dropped silently. The native report result is discarded in every
    // report method.
    if (dataReporter != null) {
      // Same as reportCount with a count of 1.
      dataReporter.reportCount(eventId, 1);
    }
  }

  /**
   * Report an event with a count.
   * NOTE: Should always be called after init()
   *
   * @param eventId event Id
   * @param count count for this eventId.
   */
  public void reportCount(String eventId, int count) {
    if (dataReporter != null) {
      dataReporter.reportCount(eventId, count);
    }
  }

  /**
   *  Report an event with a value.
   *  NOTE: Should always be called after init()
   *
   * @param eventId event Id
   * @param value value for this eventId.
   */
  public void reportKeyValue(String eventId, String value) {
    if (dataReporter != null) {
      dataReporter.reportKeyValue(eventId, value);
    }
  }
}
