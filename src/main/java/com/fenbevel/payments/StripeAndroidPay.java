package com.fenbevel.payments;

import android.content.Context;
import android.widget.Toast;

import com.fenbevel.managers.PaymentManager;
import com.fenbevel.models.Order;
import com.mk.library.activities.IStandardActivity;

/**
 * Android Pay ("paymentType" 1). Nothing selects it: the pay button always stores 0. The app has
 * no Android Pay wallet, so the attempt ends at once with a message and the order is not sent.
 */
public class StripeAndroidPay implements IPayment {

	@Override
	public void makePayment(Order order, Context ctx, int paymentId) {
		PaymentManager.getInstance().orderInProgress = false;
		if (ctx instanceof IStandardActivity) {
			((IStandardActivity) ctx).dismissDialog();
		}
		Toast.makeText(ctx, "Android Pay is not available. Please pay by card.", Toast.LENGTH_LONG).show();
	}
}
