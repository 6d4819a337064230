/*
 * Runs checkout. makePayment stores the order and option id and hands the order to the IPayment
 * registered under the saved "paymentType" preference. A finalizePayment overload then takes that
 * stored order and resets the fields, getting a Stripe card token first if a scanned card is
 * given. Both overloads pass the result to create_invoice. create_invoice saves the order as
 * pending in shared preferences, posts it to the server, and on a reply clears the pending record
 * and shows a confirmation or error screen. Empty replies are retried three times before a
 * support-email prompt is shown.
 */
package com.fenbevel.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.fenbevel.R;
import com.fenbevel.activities.Showgram2014Activity;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.ModelManager;
import com.fenbevel.models.Order;
import com.fenbevel.models.OrderItem;
import com.fenbevel.models.Product;
import com.fenbevel.models.Venue;
import com.fenbevel.payments.IPayment;
import com.fenbevel.payments.StripeAndroidPay;
import com.fenbevel.payments.StripeCardPay;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.tasks.TaskCompleteListener;
import com.mk.library.uiutilities.DialogUtilities;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

public class PaymentManager {
    /**
     * Payment handlers keyed by AppConstants type ids. makePayment and create_invoice read the id
     * stored under the "paymentType" preference, which defaults to 0.
     */
    public static HashMap<Integer, IPayment> paymentTypes = new HashMap<Integer, IPayment>();
    static PaymentManager _instance = null;
    Context mContext;
    /**
     * The order and option id held from makePayment until a finalizePayment call, which swaps in a
     * new Order and 0.
     */
    Order mOrder;
    int mOptionId;


    /**
     * Counts consecutive empty server replies in create_invoice. It goes back to 0 after any
     * non-empty reply or after the fourth failure.
     */
    int attempt = 0 ;
    /**
     * Static, so every instance shares them. They are assigned only in setContext, so that must
     * run before makePayment or create_invoice reads preferences.
     */
    static SharedPreferences.Editor mEditor;
    static SharedPreferences myPrefs;

    /**
     * Set back to false after a non-empty server reply, or when the user taps the connectivity
     * alert's button.
     */
    public boolean orderInProgress = false;
    ArrayList<Product> mProducts = new ArrayList<Product>();


    /**
     * Puts new handler instances into the shared map on every call, replacing the earlier ones,
     * then creates the single instance on first use and returns it.
     */
    public static PaymentManager getInstance()
    {
        // register the available payment types
        paymentTypes.put(AppConstants.STRIPE_ANDROID_PAY, new StripeAndroidPay());
        paymentTypes.put(AppConstants.STRIPE_CARD_PAY, new StripeCardPay());

        if (_instance == null)
        {
            _instance = new PaymentManager();
        }
        return _instance;
    }

/**
 * Stores the context and loads the default shared preferences and an editor from it.
 * create_invoice later uses them to save and clear pending-order keys.
 */
public void setContext(Context ctx)
{
    mContext = ctx;

    myPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    mEditor = myPrefs.edit();
}

    /**
     * Records the order, option id and products so a later finalizePayment can reuse them, then
     * starts the selected handler's own payment flow.
     */
    public void makePayment(Order order, Context ctx, int paymentId, ArrayList <Product> prodArray)
    {
        mContext = ctx;
        mOrder = order;
        mProducts = prodArray;
        // A random reference for this attempt. If the server never replies, the support email
        // reports it as the Order Reference Id.
        mOrder.external_id = UUID.randomUUID().toString();
        IPayment payType =  paymentTypes.get( myPrefs.getInt("paymentType",0));
        mOptionId = paymentId;
        payType.makePayment(order, ctx, paymentId);
    }

    /**
     * Copies the stored order and option id before resetting the fields, so the invoice is built
     * from this order even if a new payment starts.
     */
    public void finalizePayment()
    {
        Order localOrder = mOrder;
        int localOptionId = mOptionId;
        mOrder = new Order();
        mOptionId = 0;
        // With an empty token, create_invoice sends "none" as stripeToken and stores no pending
        // token.
        create_invoice("", localOrder, localOptionId, mContext);
    }
    /**
     * Turns a scanned card's number, expiry and CVV into a Stripe Card and tokenizes it with the
     * current venue's publishable key. On success the invoice is created with the token id. On
     * failure the error text is shown in a long toast and no invoice is sent.
     */
    public void finalizePayment(final CreditCard scanResult)
{
    // build the card to be tokenized by Stripe
    Card stripeCard = new Card( scanResult.cardNumber,
            scanResult.expiryMonth,
            scanResult.expiryYear,
            scanResult.cvv
            );

    final Order localOrder = mOrder;
    final int localOptionId = mOptionId;

    // The venue is read before the fields are reset. Its publishable key decides which Stripe
    // account issues the token.
    final Venue tmpVenue = DataManager.getInstance().getVenue();

    mOrder = new Order();
    mOptionId = 0;

    try {
        Stripe stripe = new Stripe(tmpVenue.stripe_publishable_key);
        stripe.createToken(stripeCard, new TokenCallback() {
            @Override
            public void onSuccess(Token token) {
                create_invoice(token.getId(), localOrder, localOptionId, mContext);
            }

            @Override
            public void onError(Exception error) {
                Toast.makeText(mContext,error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    } catch (Exception e) {

    }
}

    /**
     * Posts the order to "venues/create_invoice_item.json" with the card token, the session token,
     * the payment type and the option id. Context must be both an IStandardActivity and a
     * FragmentActivity, because it is cast to each one. The fragment tagged "feed" must be a
     * Showgram2014Activity for the confirmation and logout screens to work.
     */
    public void create_invoice(String token, Order localOrder, int localOptionId, Context context)
    {

        localOrder.id_2=null;
        Iterator<OrderItem>it = localOrder.OrderItem.iterator();
        while (it.hasNext())
        {
            OrderItem tmpOi = it.next();
            tmpOi.id_2=null;
        }
        HashMap<String, Object> param = new HashMap<String, Object>();
// A real token is also saved as pendingToken. Without a token the server receives the fixed
// "none".
if (!token.equals("")) {
    param.put("stripeToken", token);
    mEditor.putString("pendingToken", token);
}
else
{
    param.put("stripeToken", "none");
}
        param.put("Order", localOrder);
        // The session token saved under "tokenKey", or empty if none is stored.
        param.put("token", myPrefs.getString("tokenKey", ""));
        String paymentTypeStr = String.valueOf(myPrefs.getInt("paymentType", 0));
        param.put("paymentType", paymentTypeStr);
        param.put("paymentId", String.valueOf(localOptionId));

        Gson gson = new Gson();

        String json = gson.toJson(localOrder);
        // store the pending order
        // it is removed once the server responds
        mEditor.putString("pendingOrder", json);
        // Saved and committed before the request, so a crash or an unanswered request leaves the
        // order in preferences. The retry path reads it back to build the support email.
        mEditor.putInt("pendingPaymentId", localOptionId);
        mEditor.commit();

        DataManager.getInstance().sendPost("venues/create_invoice_item.json", param, (IStandardActivity)context, new TaskCompleteListener() {
            @Override
            public void onComplete(Object data) {
                // A null or empty reply counts as a network failure and goes to the retry branch.
                // Any other reply ends the attempt.
                if (data != null && !data.equals("")) {

                    String dataStr = (String) data;
                    try {
                        JSONObject rootObj = new JSONObject(dataStr);
                        final boolean successful = rootObj.getBoolean("Success");

                        // The pending keys are cleared before Success is checked, so a declined
                        // order is not kept as pending. If the reply fails to parse or lacks
                        // "Success", these lines never run and the pending keys stay.
                        mEditor.remove("pendingOrder");
                        mEditor.remove("pendingToken");
                        mEditor.remove("pendingPaymentId");
                        mEditor.commit();

                        if (successful) {
                            JSONObject orderObj = rootObj.getJSONObject("Order");
                            Order returnedOrder = (Order) ModelManager.instantiateObjectOfClass("Order", orderObj);
                            // Pushes the order-confirmation screen using the Order the server
                            // built from the reply's "Order" object.
                            Fragment currFrag = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("feed");
                            Showgram2014Activity castFrag = (Showgram2014Activity) currFrag;
                            castFrag.pushWithImageOnly(Showgram2014Activity.OrderConfirmId, returnedOrder, "", "", true, false, R.drawable.back_toolbar_selector, false);

                        } else {
                            final String error = rootObj.getString("error");
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setTitle("Error");
                            alert.setCancelable(false);
                            alert.setMessage(error);
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // Only this exact error text signs the user out. It clears the
                                    // stored session keys and returns the feed to its front
                                    // screen.
                                    if (error.equals("Invalid Credentials")) {
                                        int currAuthType = myPrefs.getInt("authTypeKey", 0);
                                        // 1 is the Facebook login
                                        if (currAuthType == 1) {
                                            LoginManager.getInstance().logOut();
                                        }
                                        mEditor.remove("tokenKey");
                                        mEditor.remove("authTypeKey");
                                        mEditor.commit();
                                        FragmentActivity fragAct =  (FragmentActivity) context;
                                        Fragment currFrag = fragAct.getSupportFragmentManager().findFragmentByTag("feed");
                                        Showgram2014Activity castFrag = (Showgram2014Activity) currFrag;
                                        castFrag.popToFront();
                                    }
                                }
                            });

                            alert.show();
                        }
                    } catch (Exception e) {
                        String errorMessage = "Caught exception: " + e.getLocalizedMessage();
                        DialogUtilities.showTextDialog(context, errorMessage, "Message");
                    }
                    // The counter resets here, so the next invoice gets a fresh three retries.
                    attempt = 0;
                    orderInProgress=false;
                }
                else
                {
                    // For example, the first empty reply makes attempt 1 and schedules a retry.
                    // Replies two and three do the same. The fourth makes attempt 4, which skips
                    // the retry, resets the counter and shows the alert.
                    attempt = attempt + 1;
                    if (attempt<=3)
                    {
                        // The Handler is created on the callback's thread and runs the retry after
                        // 2000 ms with the same arguments. Each retry saves the pending order
                        // again before posting.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                create_invoice(token, localOrder, localOptionId, context);
                            }
                        }, 2000);
                    }
                    else
                    {
                        attempt = 0;
                        String message = "There seems to be network connectivity issues.  Please check your order history (Menu > My Account > My Order) then contact support@helpdesk.example if you have any questions";
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("Possible Issue");
                        alert.setCancelable(false);
                        alert.setMessage(message);
                        alert.setPositiveButton("RESOLVE ISSUE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                orderInProgress=false;
                                // If the venue has no OrderSetting or help_phone_number, tapping
                                // the button only sets orderInProgress back to false and the
                                // pending keys remain.
                                Venue tmpVenue =  DataManager.getInstance().getVenue();
                                if (tmpVenue.OrderSetting!= null && tmpVenue.OrderSetting.help_phone_number != null)
                                {

                                    String emailAddress;
                                    // A help value containing "@" is used as the mail target.
                                    // Otherwise a fixed support address is used.
                                    if (tmpVenue.OrderSetting.help_phone_number.contains("@")) {
                                        emailAddress = tmpVenue.OrderSetting.help_phone_number;
                                    }
                                    else
                                    {
                                        emailAddress = "support@helpdesk.example";
                                    }
                                    Gson gson = new Gson();
                                    // Takes the saved pending order back from preferences, then
                                    // clears all three pending keys before opening the mail
                                    // screen.
                                    String json = myPrefs.getString("pendingOrder","");
                                    Order obj = gson.fromJson(json, Order.class);
                                    mEditor.remove("pendingOrder");
                                    mEditor.remove("pendingToken");
                                    mEditor.remove("pendingPaymentId");
                                    mEditor.commit();

                                    FragmentActivity fragAct =  (FragmentActivity) context;
                                    Fragment currFrag = fragAct.getSupportFragmentManager().findFragmentByTag("feed");
                                    Showgram2014Activity castFrag = (Showgram2014Activity) currFrag;
                                    castFrag.popToFront();

                                    String body = "There was an issue with my last order. UserId: " + obj.user_id+ " Order Reference Id: " + obj.external_id;
                                    Intent mailIntent = new Intent(Intent.ACTION_VIEW);
                                    String[] emailTo = {"support@helpdesk.example"};
                                    // The fixed support address is always copied in, while the
                                    // mailto data addresses the chosen emailAddress.
                                    mailIntent.putExtra(Intent.EXTRA_CC, emailTo);
                                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Order Issue");
                                    mailIntent.putExtra(Intent.EXTRA_TEXT, body);
                                    mailIntent.setData(Uri.parse("mailto:" + Uri.encode(emailAddress)));
                                    context.startActivity(mailIntent);

                                }
                            }
                        });
                        alert.show();
                    }
                }
            }
        });
    }

}
