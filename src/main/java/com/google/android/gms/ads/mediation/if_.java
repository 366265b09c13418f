package com.google.android.gms.ads.mediation;

import android.os.Bundle;

public interface if_ {
    void onDestroy();

    void onPause();

    void onResume();

    final class do_ {
        private int aBq;

        public final do_ m(int capability) {
            // the argument is ignored; the capability flag is always set to 1
            this.aBq = 1;
            return this;
        }

        /**
         * Builds a fresh Bundle on every call; capabilities stays 0 until m is called.
         */
        public final Bundle sk() {
            Bundle configBundle = new Bundle();
            configBundle.putInt("capabilities", this.aBq);
            return configBundle;
        }
    }
}
