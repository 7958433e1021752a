// Stand-in for the FinestWebView library: Builder opens FinestWebViewActivity on a URL.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FinestWebView {

    public static class Builder {

        private final Context context;
        private boolean backPressToClose;

        public Builder(Context context) {
            this.context = context;
        }

        /** Accepted for the callers; the platform no longer has an HTML5 app cache to switch. */
        public Builder webViewAppCacheEnabled(boolean enabled) {
            return this;
        }

        /** true: back closes the page at once instead of first going back in its history. */
        public Builder backPressToClose(boolean close) {
            this.backPressToClose = close;
            return this;
        }

        public void show(String url) {
            Intent intent = new Intent(context, FinestWebViewActivity.class)
                    .putExtra(FinestWebViewActivity.EXTRA_URL, url)
                    .putExtra(FinestWebViewActivity.EXTRA_BACK_PRESS_TO_CLOSE, backPressToClose);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
