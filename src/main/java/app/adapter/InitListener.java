/*
 * Supplies one shared callback for Google Mobile Ads initialization that receives the completion
 * status and does nothing with it.
 */
package app.adapter;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class InitListener implements OnInitializationCompleteListener {
    /**
     * Holds no state, so this single instance can serve every caller.
     */
    public static final InitListener INSTANCE = new InitListener();

    @Override // com.google.android.gms.ads.initialization.OnInitializationCompleteListener
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        // The initialization status is ignored.
    }
}
