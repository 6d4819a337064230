// Stand-in for Stripe Android (com.stripe.android.Stripe), which cannot be had here. Billing
// stand-in: no network, and every card is declined (onError) unless a test has called
// setApproveCardsForTests(true); then a card that passes the local checks gets a token, which
// ends in the card's last four digits (the backend replacement reads them from there).
// Answers come on the main thread.
package com.stripe.android;

import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {

    private static volatile boolean _approveCards = false;

    private final String _publishableKey;

    public Stripe(String publishableKey) {
        _publishableKey = publishableKey;
    }

    /** Only tests call this. */
    public static void setApproveCardsForTests(boolean approve) {
        _approveCards = approve;
    }

    public void createToken(final Card card, final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (_publishableKey == null || _publishableKey.length() == 0) {
                    callback.onError(new Exception("Invalid API key provided."));
                } else if (!card.validateNumber()) {
                    callback.onError(new Exception("Your card's number is invalid."));
                } else if (!card.validateExpiryDate()) {
                    callback.onError(new Exception("Your card's expiration date is invalid."));
                } else if (!card.validateCVC()) {
                    callback.onError(new Exception("Your card's security code is invalid."));
                } else if (!_approveCards) {
                    callback.onError(new Exception("Your card was declined."));
                } else {
                    callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16)
                            + "_" + card.getLast4()));
                }
            }
        });
    }
}
