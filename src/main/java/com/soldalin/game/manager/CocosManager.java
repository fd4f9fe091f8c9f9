/*
 * Holds a process-wide list of native callback listeners behind a lazily created singleton.
 * addCallback appends to the list, and getCallback hands back that same list object, so a caller
 * that edits the returned list changes what every other caller sees.
 */
package com.soldalin.game.manager;

import java.util.ArrayList;
import java.util.List;

public class CocosManager {


    public interface NativeCallbackListener {
        void onNativeCallback();
    }

    private static volatile CocosManager mInstance;

    private List<NativeCallbackListener> callbacks;

    public static CocosManager getInstance() {
        if (mInstance == null) {
            synchronized (CocosManager.class) {
                if (mInstance == null) {
                    mInstance = new CocosManager();
                }
            }

        }
        return mInstance;
    }

    private CocosManager(){
        if(this.callbacks == null) {
            this.callbacks = new ArrayList<>();
        }
    }

    public void addCallback(NativeCallbackListener callback) {
        // Duplicates are not filtered, so registering the same listener twice stores it twice.
        this.callbacks.add(callback);
    }

    public List<NativeCallbackListener> getCallback() {
        return this.callbacks;
    }
}
