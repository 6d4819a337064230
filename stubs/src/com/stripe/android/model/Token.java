// Stand-in for Stripe Android (com.stripe.android.model.Token): a card token's id.
package com.stripe.android.model;

public class Token {

    private final String _id;

    public Token(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }
}
