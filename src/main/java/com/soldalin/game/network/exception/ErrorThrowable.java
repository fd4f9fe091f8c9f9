/*
 * Throwable that carries a server code and message. msg is also passed up as the Throwable
 * message.
 */
package com.soldalin.game.network.exception;

/**
 * 带错误码和文案的异常
 */
public class ErrorThrowable extends Throwable {

    public int code;
    public String msg;

    public ErrorThrowable(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }
}
