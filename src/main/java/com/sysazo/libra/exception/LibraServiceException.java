/*
 * Checked exception carrying a message; callers must catch or declare it.
 */
package com.sysazo.libra.exception;

/**
 * Libraサービスの内部状態が処理を受け付けられない時の例外.
 */
public class LibraServiceException extends Exception {

    public LibraServiceException(String message) {
        super(message);
    }
}
