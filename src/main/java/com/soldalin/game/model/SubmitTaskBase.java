package com.soldalin.game.model;

/**
 * 任务提交参数的基类
 */
public class SubmitTaskBase {
}
