/*
 * Holds the integer code from a SprintUtil report and maps it to an ok flag and to a string
 * resource id for display.
 */
package com.melnofen.android.learn.task;

import com.melnofen.android.learn.R;

public class SprintResponse
{
    private int _responseCode;

    public SprintResponse(int responseCode)
    {
        _responseCode = responseCode;
    }

    /** 
     * Did the response contain an error?
     * 
     * @return returns true when no error occurred
     */
    public boolean isOk()
    {
        // Codes 1 and -1 both count as ok; every other code, 0 included, is treated as an error.
        if (1 == _responseCode || -1 == _responseCode)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns a string resource id, not text. Codes 1 and -1 map to the no-error string; -2, -3
     * and -5 map to sprint_not_sprint; any other code, for example -4, falls to the unknown-error
     * string.
     */
    public int getSprintErrorMessage()
    {
        // Codes as returned by SprintUtil.sendReport
        switch (_responseCode)
        {
            case 1:
                return R.string.sprint_no_error;

            case -5:
            case -3:
            case -2:
                return R.string.sprint_not_sprint;

            case -1:
                return R.string.sprint_no_error;

            default:
                return SprintResponse.getDefaultErrorMessage();
        }
    }

    public static int getDefaultErrorMessage()
    {
        return R.string.sprint_unknown_error;
    }

    @Override
    public String toString()
    {
        return "SprintResponse{" +
                "_responseCode=" + _responseCode +
                '}';
    }
}
