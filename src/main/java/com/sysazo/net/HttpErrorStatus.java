/*
 * Records which category of exception made an HTTP call fail. The status code and cause appear in
 * toString, but nothing here sets them, so they stay 0 and null.
 */
package com.sysazo.net;

/**
 * HTTP通信のエラーステータスを保持するクラス
 */
public class HttpErrorStatus {

    private int statusCode = 0;
    /**
     * The constructor always overwrites this NONE default.
     */
    private Exceptions exception = Exceptions.NONE;
    private Throwable cause = null;

    public HttpErrorStatus(Exceptions exception) {
        this.exception = exception;
    }

    public enum Exceptions {
        CLIENT_PROTOCOL,
        TIMEOUT,
        IO,
        SOCKET,
        UNKNOWN,
        NONE;
    }

    @Override
    public String toString() {
        return "HttpErrorStatus{" +
                "mStatusCode=" + statusCode +
                ", mException=" + exception +
                ", mCause=" + cause +
                '}';
    }
}
