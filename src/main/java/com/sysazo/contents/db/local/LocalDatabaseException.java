/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.sysazo.contents.db.local;

/**
 * ローカルDBの問い合わせ失敗.
 */
public class LocalDatabaseException extends Exception {

    private static final long serialVersionUID = 1L;

    public LocalDatabaseException(String message) {
        super(message);
    }
}
