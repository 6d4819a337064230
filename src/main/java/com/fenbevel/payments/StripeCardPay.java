package com.fenbevel.payments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.fenbevel.managers.PaymentManager;
import com.fenbevel.models.Order;
import com.mk.library.activities.IStandardActivity;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/**
 * Card payment through Stripe ("paymentType" 0). A stored card (paymentId is its
 * UserPaymentOption id_2) is charged by the server, so the order goes straight to
 * PaymentManager.finalizePayment(). A new card (paymentId 0) is scanned with card.io first, and the
 * scanned card goes to PaymentManager.finalizePayment(CreditCard), which makes the Stripe token.
 * ctx must be the FragmentActivity the order screens run in.
 */
public class StripeCardPay implements IPayment {

	/**
	 * Request code of the card.io scanner; a fragment's request code must fit in 16 bits.
	 */
	public static final int CARD_SCAN_REQUEST = 4242;

	@Override
	public void makePayment(Order order, Context ctx, int paymentId) {
		if (paymentId != 0) {
			// No scanner for a stored card: the "Loading Card Scanner" dialog shown before the
			// payment ends here.
			if (ctx instanceof IStandardActivity) {
				((IStandardActivity) ctx).dismissDialog();
			}
			PaymentManager.getInstance().finalizePayment();
		} else {
			// The scan is started from a fragment of its own, so its result comes back here and
			// not to whichever screen is showing.
			((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction()
					.add(new CardScanFragment(), CardScanFragment.TAG).commitAllowingStateLoss();
		}
	}

	/**
	 * Starts the card.io scanner when added and passes the scanned card on. It removes itself once
	 * the scanner returns. A cancelled scan sends nothing.
	 */
	public static class CardScanFragment extends Fragment {

		static final String TAG = "StripeCardScan";

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A fragment brought back after a restart already has its scan running.
			if (savedInstanceState == null) {
				Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
				// Stripe needs the expiry and the security code as well as the number.
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
				startActivityForResult(scanIntent, CARD_SCAN_REQUEST);
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode != CARD_SCAN_REQUEST) {
				return;
			}
			FragmentActivity activity = getActivity();
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			// The "Loading Card Scanner" dialog shown before the payment ends with the scanner.
			if (activity instanceof IStandardActivity) {
				((IStandardActivity) activity).dismissDialog();
			}
			if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
				CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
				PaymentManager.getInstance().finalizePayment(scanResult);
			}
		}
	}
}
