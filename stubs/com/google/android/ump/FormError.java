// Stand-in for Google User Messaging Platform (UMP) com.google.android.ump.FormError.
package com.google.android.ump;

public class FormError {
    public interface ErrorCode {
        int INTERNAL_ERROR = 1;
        int INTERNET_ERROR = 2;
    }

    /**
     * Unlike UMP, this stub has no getErrorCode getter.
     */
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
