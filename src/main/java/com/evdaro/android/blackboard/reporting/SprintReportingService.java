/*
 * Declares an empty class with no fields or methods.
 */
package com.evdaro.android.blackboard.reporting;

public class SprintReportingService {
}
