/*
 * A checked exception that carries an int error code next to the usual message and cause. Each
 * constructor passes its message or cause on to Exception and stores the code, which getErrorCode
 * returns. When a cause is attached, fillInStackTrace returns that cause instead of recording a
 * new stack.
 */
package tv.accedo.telstratv.exceptions;

import androidx.annotation.Nullable;

public class ServiceException extends Exception {
    /** An error occurs during network exchange. */
    public static final int NETWORK = 16;
    /** Unexpected HTTP code. */
    public static final int INVALID_HTTP_CODE = 17;
    /** Unexpected response. */
    public static final int INVALID_RESPONSE = 18;
    /** An error occurs during OAuth token generation. */
    public static final int OAUTH_GENERATION_EXCEPTION = 20;
    /** Invalid request parameters */
    public static final int INVALID_REQUEST_PARAMETER = 21;
    /** Generic invalid request */
    public static final int INVALID_REQUEST = 22;

    /**
     * Set once by each constructor and not checked against the constants above, so any int is
     * accepted.
     */
    private final int errorCode;

    public ServiceException(int errorCode, String detailMessage) {
        super(detailMessage);

        this.errorCode = errorCode;
    }

    /**
     * Exception(Throwable) sets the message to the cause's toString(), or to null when the cause
     * is null.
     */
    public ServiceException(int errorCode, Throwable throwable) {
        super(throwable);

        this.errorCode = errorCode;
    }

    public ServiceException(int errorCode, String msg, @Nullable Throwable cause) {
        super(msg, cause);

        this.errorCode = errorCode;
    }

    @SuppressWarnings("unused")
    public int getErrorCode() {
        return errorCode;
    }
	
	/**
	 * With a cause attached, a later call returns the cause object and leaves this exception's
	 * recorded stack untouched. With no cause, the standard capture runs.
	 */
	@Override
    public Throwable fillInStackTrace() {
        Throwable cause = this.getCause();
        if (cause == null) {
            return super.fillInStackTrace();
        } else {
            return cause;
        }
    }
}
