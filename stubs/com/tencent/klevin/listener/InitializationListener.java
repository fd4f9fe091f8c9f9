// Stand-in for the YKY ad network SDK (Klevin): init result listener.
package com.tencent.klevin.listener;

public interface InitializationListener {

    void onSuccess();

    void onError(int code, String msg);

    void onIdentifier(boolean isIdentified, String message);
}
