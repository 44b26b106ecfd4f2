// Stand-in for Google Play services (not rebuilt here): the binder-wrapped object type AppUtils reads.
package com.google.android.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {

    abstract class Stub {
        public static IObjectWrapper asInterface(IBinder binder) {
            // A binder with no local interface gives null here; generated stubs wrap it in a
            // proxy.
            return binder == null ? null : (IObjectWrapper) binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
        }
    }
}
