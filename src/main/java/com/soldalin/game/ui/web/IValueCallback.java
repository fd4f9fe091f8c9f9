/*
 * Single-method callback handing one value of type T to its receiver.
 */
package com.soldalin.game.ui.web;

public interface IValueCallback<T> {

  void onReceiveValue(T value);
}
