package com.soldalin.game.model;

/**
 * 支付信息
 */
public class PayInfo {
}
