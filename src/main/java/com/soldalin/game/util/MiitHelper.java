/*
 * Passes itself as the listener to MdidSdkHelper.InitSdk. When the SDK calls OnSupport, it passes
 * on the support flag and, if a supplier came with it, the three ids in one DeviceDetailInfo.
 */
package com.soldalin.game.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.soldalin.game.model.DeviceDetailInfo;

import timber.log.Timber;

/**
 * 通过移动安全联盟 SDK 获取 OAID/VAID/AAID，结果经 AppIdsUpdater 回传
 */
public class MiitHelper implements IIdentifierListener {
    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater callback) {
        listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        int code = MdidSdkHelper.InitSdk(cxt, true, this);
        // The init code is only logged; the ids arrive later through OnSupport.
        Timber.d("MiitHelper InitSdk: " + code);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // The support flag is reported first, even when supplier is null; in that case OnIdsAvalid
        // is not called.
        listener.setSupportOAID(isSupport);
        if (supplier == null) {
            return;
        }
        DeviceDetailInfo info = new DeviceDetailInfo();
        info.oaid = supplier.getOAID();
        info.vaid = supplier.getVAID();
        info.aaid = supplier.getAAID();
        listener.OnIdsAvalid(info);
    }

    public interface AppIdsUpdater {
        void setSupportOAID(boolean supported);

        void OnIdsAvalid(DeviceDetailInfo info);
    }
}
