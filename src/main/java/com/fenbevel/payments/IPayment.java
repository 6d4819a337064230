package com.fenbevel.payments;

import android.content.Context;

import com.fenbevel.models.Order;

/**
 * A way to pay for an order. PaymentManager keeps one per "paymentType" value and hands it the
 * order with the chosen payment option: a stored card's UserPaymentOption id_2, or 0 for a new
 * card.
 */
public interface IPayment {
	public void makePayment(Order order, Context ctx, int paymentId);
}
