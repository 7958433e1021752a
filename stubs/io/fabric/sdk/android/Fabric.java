// Stand-in for the Fabric SDK entry point: starts the given kits.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            // This stub starts the kits one by one on the calling thread, while Fabric initialized
            // them in the background.
            kit.onStart(context.getApplicationContext());
        }
    }
}
