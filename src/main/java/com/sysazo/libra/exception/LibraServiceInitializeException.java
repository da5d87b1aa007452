/*
 * Unchecked exception that wraps the failing cause, so the cause's stack trace stays attached.
 */
package com.sysazo.libra.exception;

/**
 * Libraサービスの初期化（コンポーネント生成）に失敗した時の例外.
 */
public class LibraServiceInitializeException extends RuntimeException {

    public LibraServiceInitializeException(Throwable cause) {
        super(cause);
    }
}
