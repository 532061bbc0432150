/*
 * A checked exception signalling an authentication failure, with an optional message.
 */
package org.miverex.iapi.auth;

public class AuthException extends Exception {
    public AuthException() {
    }

    public AuthException(String message) {
        super(message);
    }
}
