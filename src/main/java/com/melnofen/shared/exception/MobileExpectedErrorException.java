package com.melnofen.shared.exception;

/**
 * Thrown for an expected error; carries an error code and an error body.
 */

public class MobileExpectedErrorException extends Exception
{

    private String _errorCode;
    private String _errorBody;

    /**
     * No message is passed to Exception, so getMessage returns null. The code and body are
     * reachable only through the getters.
     */
    public MobileExpectedErrorException(String errorCode, String errorBody)
    {
        _errorCode = errorCode;
        _errorBody = errorBody;
    }

    public String getErrorCode()
    {
        return _errorCode;
    }

    public String getErrorBody()
    {
        return _errorBody;
    }

}
