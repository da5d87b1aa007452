/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.sysazo.libra.exception;

/**
 * Libraサービスが初期化されていない、または破棄された後に使われた時の例外.
 */
public class LibraServiceInvalidException extends RuntimeException {

    public LibraServiceInvalidException(String message) {
        super(message);
    }
}
