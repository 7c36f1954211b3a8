package com.evdaro.android.blackboard.reporting;

/**
 * Reporting service for sending bug/issue reports.
 */
public interface IReportingService {

    /**
     * This method returns true when the device is a Sprint device (all Sprint
     * brands included), false otherwise.
     *
     * @return whether the device is a Sprint device
     */
    boolean isSprintDevice();

    /**
     * Sends an http request to the bug reporting server to log an issue.
     *
     * @param report - the client supplies this report
     * @return one of the SprintUtil STATUS_ constants:
     *             STATUS_SUCCESS
     *             STATUS_PHONENUMBER_ERROR
     *             STATUS_NETWORK_FAILURE
     *             STATUS_NOT_SPRINT
     *             STATUS_SERVER_ERROR_RESPONSE
     *
     */
    int sendReport(String report);
}
