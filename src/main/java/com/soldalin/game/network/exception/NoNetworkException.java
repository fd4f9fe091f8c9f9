package com.soldalin.game.network.exception;

import java.io.IOException;

/**
 * 无网络
 */
public class NoNetworkException extends IOException {
}
