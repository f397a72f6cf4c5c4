/*
 * Turns an AdResult returned by a platform loader into a DataRef. It first branches on the
 * platform string, then on the runtime type of the wrapped object. createData chooses the branch,
 * and the gdt and ydt branches live in helpers. Each helper returns null when the object is not a
 * type it knows, so an unmatched result gives the caller null rather than an exception.
 */
package com.ixdetro.ad.factory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.ad.DataRef;
import com.ixdetro.ad.config.AdResult;
import com.ixdetro.ad.gdt.AdDataRefExpressGdt;
import com.ixdetro.ad.gdt.AdDataRefGdt;
import com.ixdetro.ad.ixdetro.AdDataRefIxdetro;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.ydt.AdDataRefYdt;
import com.ixdetro.ad.ydt.entity.AdDataRef;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressADView;

public class AdDataRefFactory {
    /**
     * Returns null for a null result, for a platform other than "gdt", "ydt" or "ixdetro", or when
     * the object type does not match that platform.
     */
    public static DataRef createData(@Nullable Context context, @Nullable AdResult result, IxdetroOnlineConfig.PosType posType) {
        DataRef dataRef = null;
            if (result != null) {
                if (TextUtils.equals(result.platform, "gdt")) {
                    dataRef = createGdtData(result);
                } else if (TextUtils.equals(result.platform, "ydt")) {
                    dataRef = createYdtData(context, result, posType);
                } else if (TextUtils.equals(result.platform, "ixdetro")
                        && result.object instanceof com.ixdetro.ad.ixdetro.entity.AdDataRef) {
                    // The ixdetro branch is written inline and also checks the object type. The
                    // ixdetro entity shares its simple name with the ydt entity imported above,
                    // which is why the name here is fully qualified.
                    dataRef = new AdDataRefIxdetro((com.ixdetro.ad.ixdetro.entity.AdDataRef) result.object);
                }
            }
        return dataRef;
    }

    private static DataRef createYdtData(Context context, @NonNull AdResult result, IxdetroOnlineConfig.PosType posType) {
        AdDataRefYdt ref = null;
        if (result.object instanceof AdDataRef) {
            // -1 is passed through when posType is none of the three raw positions. For example,
            // Float gives -1 and ListRawVertical gives 2.
            int ydtType = -1;
            if (posType == IxdetroOnlineConfig.PosType.ListRaw) {
                ydtType = 1;
            } else if (posType == IxdetroOnlineConfig.PosType.ListRawVertical) {
                ydtType = 2;
            } else if (posType == IxdetroOnlineConfig.PosType.DetailRaw) {
                ydtType = 3;
            }
            ref = new AdDataRefYdt(context, (AdDataRef) result.object, ydtType);
        }
        return ref;
    }

    private static DataRef createGdtData(@NonNull AdResult result) {
        DataRef ref = null;
        // The gdt platform accepts two object kinds, an express view and a plain native data
        // object, and each gets its own wrapper. The express check runs first.
        if (result.object instanceof NativeExpressADView) {
            ref = new AdDataRefExpressGdt((NativeExpressADView) result.object);
        } else if (result.object instanceof NativeADDataRef) {
            ref = new AdDataRefGdt((NativeADDataRef) result.object);
        }
        return ref;
    }
}
