// Stand-in for Stripe Android (com.stripe.android.model.Card): the card details to be tokenised,
// with a local check of the number (length and Luhn checksum), the expiry date and the CVC.
package com.stripe.android.model;

import java.util.Calendar;

public class Card {

    private final String _number;
    private final Integer _expMonth;
    private final Integer _expYear;
    private final String _cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        _number = number;
        _expMonth = expMonth;
        _expYear = expYear;
        _cvc = cvc;
    }

    public boolean validateNumber() {
        if (_number == null) {
            return false;
        }
        String digits = _number.replaceAll("[\\s-]", "");
        // Any 12 to 19 digits that pass the Luhn check are accepted here; Stripe Android also
        // checks the length against the card's brand.
        if (digits.length() < 12 || digits.length() > 19 || !digits.matches("[0-9]+")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (doubled) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    public boolean validateExpiryDate() {
        if (_expMonth == null || _expYear == null || _expMonth < 1 || _expMonth > 12) {
            return false;
        }
        int year = _expYear < 100 ? _expYear + 2000 : _expYear;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && _expMonth >= thisMonth);
    }

    public boolean validateCVC() {
        // Three or four digits pass for any brand here; Stripe Android ties the CVC length to the
        // card's brand.
        return _cvc != null && _cvc.trim().matches("[0-9]{3,4}");
    }

    public String getLast4() {
        String digits = _number == null ? "" : _number.replaceAll("[\\s-]", "");
        return digits.length() > 4 ? digits.substring(digits.length() - 4) : digits;
    }
}
