/*
 * Checked exception carrying only a message, so callers must handle an unbound service explicitly.
 */
package com.sysazo.components.navilog.service;

/**
 * バインドされていないサービスを取り出そうとしたときの例外です。
 */
public class NTServiceNotBindedException extends Exception {

    public NTServiceNotBindedException(String message) {
        super(message);
    }
}
