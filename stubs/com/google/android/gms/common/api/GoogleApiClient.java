// Stand-in for Google Play services, which can't be had here: only the members the app calls.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Connects with the device's first Google account (AccountManager, type "com.google"). connect()
 * answers later on the main looper: onConnected with an account, else onConnectionFailed with
 * SIGN_IN_REQUIRED and no resolution.
 */
public class GoogleApiClient {
    public static final String ACCOUNT_TYPE = "com.google";

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        final Context context;
        ConnectionCallbacks connectionCallbacks;
        OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Replaces any callbacks set before, whereas the library's builder keeps every one that is
         * added.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        /**
         * The API is ignored here, so every client is built the same, unlike the library, which
         * connects only the APIs added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        /**
         * The scope is ignored, so no consent is asked for.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    final Builder builder;
    boolean connecting;
    Account account;

    GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    public void connect() {
        if (connecting || account != null) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                Account[] accounts = AccountManager.get(builder.context).getAccountsByType(ACCOUNT_TYPE);
                if (accounts.length > 0) {
                    account = accounts[0];
                    builder.connectionCallbacks.onConnected(null);
                } else {
                    builder.failedListener.onConnectionFailed(
                            new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
                }
            }
        });
    }

    /**
     * Only the account is cleared, so a connect still waiting on the looper will still report.
     */
    public void disconnect() {
        account = null;
    }

    public boolean isConnected() {
        return account != null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** The connected account, or null; the Plus stand-in reads its name. */
    public Account getAccount() {
        return account;
    }
}
