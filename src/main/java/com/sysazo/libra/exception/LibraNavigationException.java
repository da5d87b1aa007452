/*
 * Checked exception, so callers of the navigation start must catch or declare it.
 */
package com.sysazo.libra.exception;

/**
 * 経路案内の開始引数が不正な時の例外.
 */
public class LibraNavigationException extends Exception {

    public LibraNavigationException(String message) {
        super(message);
    }
}
