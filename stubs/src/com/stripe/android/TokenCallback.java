// Stand-in for Stripe Android (com.stripe.android.TokenCallback), which cannot be had here: the
// outcome of Stripe.createToken, delivered on the main thread.
package com.stripe.android;

import com.stripe.android.model.Token;

public abstract class TokenCallback {

    public abstract void onSuccess(Token token);

    public abstract void onError(Exception error);
}
