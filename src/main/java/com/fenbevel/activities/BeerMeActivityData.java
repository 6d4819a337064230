/*
 * Shows a venue's products as a list with add and remove buttons, keeps running taxes and totals
 * in a footer, and starts a payment for the chosen items. onActivityCreated fetches products and
 * saved cards from "venues/get_order_data.json" into mProducts and mUserPaymentOptions. Row
 * buttons change each Product's quantity and call incrementQuantity, which recomputes mOrder's
 * totals and refreshes the footer. The pay button checks last call, then makePayment either shows
 * a card chooser backed by paymentAdapter or calls startPaymentProcess directly.
 * startPaymentProcess fills mOrder from shared preferences and the cart and hands it to
 * PaymentManager, whose orderInProgress flag guards against a second submission.
 */
package com.fenbevel.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenbevel.R;
import com.fenbevel.managers.PaymentManager;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Event;
import com.fenbevel.models.EventManager;
import com.fenbevel.models.LocationSection;
import com.fenbevel.models.ModelManager;
import com.fenbevel.models.Order;
import com.fenbevel.models.OrderItem;
import com.fenbevel.models.OrderSetting;
import com.fenbevel.models.Product;
import com.fenbevel.models.TrackingData;
import com.fenbevel.models.UserPaymentOption;
import com.fenbevel.ui.UIBeerMeFooter;
import com.fenbevel.ui.UIDeliveryHeader;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.tasks.TaskCompleteListener;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.uiutilities.DialogUtilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeerMeActivityData  extends LocalActivityBase {
	/**
	 * Filled from the order-data response and sorted by index. Each Product's quantity field is
	 * the cart: the row buttons change it, and the totals and startPaymentProcess read it.
	 */
	ArrayList <Product> mProducts = new ArrayList<Product>();
	/**
	 * Saved cards. Their positions match the first rows of paymentAdapter and the which index the
	 * chooser reports.
	 */
	ArrayList <UserPaymentOption> mUserPaymentOptions = new ArrayList<UserPaymentOption>();

	TextView mTaxes;
	TextView mTaxesLabel;
	TextView mTotal;
	TextView mTotalLabel;
	TextView mFees;
	TextView mFeesLabel;
	TextView mMaxText;
	private ListView mBeerMeListView;
	LayoutInflater mInflater;
	Button mCreditCardPay;
	/**
	 * Taken from the venue in setMainView. It holds the per-order limit, tax rate, fee and
	 * last-call index, and incrementQuantity and the add button use it directly.
	 */
	OrderSetting mOrderSetting;
	/**
	 * Uses US symbols so the decimal separator is always ".". This matters because
	 * incrementQuantity parses the formatted text back with Double.parseDouble.
	 */
	DecimalFormat mDecimalFormat;

	SharedPreferences.Editor mEditor;
	SharedPreferences myPrefs;
	/**
	 * Collects the totals as quantities change, then is filled with customer details and items in
	 * startPaymentProcess.
	 */
	Order mOrder = new Order();
	Context mContext;

	private UIBeerMeFooter beerMeFooter;

	/**
	 * Kept so makePayment does not build a second chooser while one is still showing.
	 */
	AlertDialog mPaymentAlert;


	//////////////////////////////////
	////////PAYMENT ADAPTER///////////
	//////////////////////////////////
	BaseAdapter paymentAdapter = new BaseAdapter() {		
		// Positions 0 to size-1 are cards, position size is "Use new card" and size+1 is Cancel.
		// For example, two saved cards give four rows.
		@Override
		public int getCount() {
			//Since we're adding cancel at the end and the "use a new card",  we need to add 2 more
			return mUserPaymentOptions.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			// Only card positions below mUserPaymentOptions.size() have a backing element. The two
			// trailing rows have none.
			return mUserPaymentOptions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused, so every branch below must set both the title text and its
			// color.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.card_row, parent, false);
			}
			convertView.setBackgroundColor(Color.WHITE);
			TextView title = (TextView) convertView.findViewById(R.id.card_row_title);
			// Chooses the row kind by comparing the position with the card count, the same split
			// that the chooser's click handler uses.
			if (position < mUserPaymentOptions.size()) {
				UserPaymentOption tmpUserPayment = mUserPaymentOptions.get(position);		
				title.setText("Use card ending in: " + tmpUserPayment.last_four);
				title.setTextColor(Color.BLACK);
			} else if (position == mUserPaymentOptions.size()) {
				title.setText("Use new card");
				title.setTextColor(Color.BLACK);
			} else {
				title.setText("Cancel");
				title.setTextColor(Color.RED);
			}


			return convertView;
		}
	};	


	//////////////////////////////////
	/////////BEER ME ADAPTER//////////
	//////////////////////////////////
	BaseAdapter beerMeAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mProducts.size();
		}

		@Override
		public Object getItem(int position) {
			return mProducts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Product product = mProducts.get(position);
			Holder holder = null;


			// A Holder is built once per inflated row and kept as the view's tag, so recycled rows
			// skip the view lookups and listener setup.
			if (convertView == null) {



				convertView = mInflater.inflate(R.layout.beer_me_row, parent, false);
				holder = new Holder(convertView);
				convertView.setTag(holder);



			} else {
				holder = (Holder) convertView.getTag();
			}		

			holder.mPriceText.setText("$"+ product.price + " each");
			holder.mQtyValue.setText(String.valueOf(product.quantity));
			holder.mNameText.setText(product.name);
			holder.mBeerImage.reloadDisplay(product.image);
			// The tags are reset on every bind because a recycled row's buttons may still hold an
			// earlier position. The Holder's listeners index mProducts with these tags.
			holder.mAddItem.setTag(position);
			holder.mRemoveBtn.setTag(position);


			// Opening the product page is wired up only when image_url is non-empty.
			if (product.image_url != null && !product.image_url.equals("")) {
				holder.mBeerImage.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {

						DataManager.getInstance().pushWebView(product.image_url);

					}
				});		
			}

			return convertView;
		}	
	};

	/**
	 * Caches one row's views and installs the add and remove listeners once. Those listeners act
	 * on whatever position the tapped button's tag holds at click time.
	 */
	public class Holder {
		TextView mQtyValue;
		TextView mPriceText;
		TextView mNameText;
		ImageViewDelayLoad mBeerImage;
		Button mAddItem;
		Button mRemoveBtn;


		public Holder(View view) {
			mQtyValue = (TextView) view.findViewById(R.id.beer_me_row_qty_value);			
			mQtyValue.setText("0");
			mPriceText = (TextView) view.findViewById(R.id.beer_me_row_price);		
			mNameText = (TextView) view.findViewById(R.id.beer_me_row_name);
			mBeerImage = (ImageViewDelayLoad) view.findViewById(R.id.beer_me_row_image);
			mAddItem = (Button) view.findViewById(R.id.beer_me_row_add_item);
			mRemoveBtn = (Button) view.findViewById(R.id.beer_me_row_removeBtn);	

			Typeface helveticaBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
			mQtyValue.setTypeface(helveticaBoldCon);	
			mNameText.setTypeface(helveticaBoldCon);		
			mRemoveBtn.setTypeface(helveticaBoldCon);
			mRemoveBtn.setPaintFlags(mRemoveBtn.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);

			mRemoveBtn.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {				
					// Setting the quantity to zero here is repeated by incrementQuantity, which
					// also recomputes the totals and redraws the list.
					Product product = mProducts.get((Integer) v.getTag());	
					product.quantity = 0;
					incrementQuantity((Integer) v.getTag(), 0);
				}
			});		

			mAddItem.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {				
					Product currProduct = mProducts.get((Integer) v.getTag());
					// The quantity is raised first, then checked. Rejected adds are undone further
					// down.
					Integer quantity = currProduct.quantity;
					quantity++;
					currProduct.quantity = quantity;


					// Sums only products flagged limit_count. For example, with max_per_order 4
					// and three limited items in the cart, a fourth add gives 4 and is accepted,
					// while a fifth gives 5.
					int currQuantity = 0;
					for (Product tmpProducts:mProducts) {
						//count the items that fall under the per-order limit
						if (tmpProducts.limit_count) {
							currQuantity +=  tmpProducts.quantity;
						}
					}	
					if (currQuantity <= mOrderSetting.max_per_order) {
						incrementQuantity((Integer) v.getTag(), currProduct.quantity);
					} else {					
						// Rolls back the tentative add, so limited items in the cart never exceed
						// max_per_order.
						quantity = currProduct.quantity;
						quantity--;				
						currProduct.quantity = quantity;		
						Toast.makeText(mContext, "Maximum order reached!", Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
	}

	@Override
	public void setMainView(View view) {
		// Builds the header and footer, looks up the footer views, wires the pay button and shows
		// the order fee. setFont at the end needs every footer view to be found first.
		_parentFragment.disableMenu();
		mContext = view.getContext();

		mDecimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		mDecimalFormat.setCurrency(Currency.getInstance(Locale.US));		
		// Clears the flag each time the view is built, so an earlier attempt does not block the
		// pay button.
		PaymentManager.getInstance().orderInProgress = false;
		final float scale = getResources().getDisplayMetrics().density;

		myPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		mEditor = myPrefs.edit();

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBeerMeListView = (ListView) view.findViewById(R.id.beer_me_layout_list_view);

		//--------------HEADER---------------------	
		UIDeliveryHeader header = new UIDeliveryHeader(mContext);
		// For example, density 2.0 gives 85*2+0.5 = 170.5, which is cast to 170 px. The +0.5
		// rounds to the nearest pixel.
		int pixels =  (int) (85 * scale + 0.5f);// 85dp converted to pixels
		AbsListView.LayoutParams mainParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pixels);
		header.setLayoutParams(mainParams);

		// Header and footer are added before setAdapter, which older Android ListView versions
		// require. Passing false makes the header unselectable.
		mBeerMeListView.addHeaderView(header, null ,false);
		beerMeFooter = new UIBeerMeFooter(view.getContext());
		mBeerMeListView.addFooterView(beerMeFooter);

		mMaxText = (TextView) beerMeFooter.findViewById(R.id.beer_me_footer_max_text);
		mOrderSetting = DataManager.getInstance().getVenue().OrderSetting;
		mMaxText.setText("(Maximum "+mOrderSetting.max_per_order + " Alcoholic Beverages per Order)");
		mTaxes = (TextView) beerMeFooter.findViewById(R.id.beer_me_footer_taxes_value);
		mTaxesLabel = (TextView) beerMeFooter.findViewById(R.id.beer_me_footer_taxes_label);
		mFees = (TextView) beerMeFooter.findViewById(R.id.beer_me_footer_fees_value);
		mFeesLabel = (TextView) beerMeFooter.findViewById(R.id.beer_me_footer_fees_label);

		mTotal = (TextView) beerMeFooter.findViewById(R.id.beer_me_footer_total_value);
		mTotalLabel = (TextView) beerMeFooter.findViewById(R.id.beer_me_footer_total_label);

		mCreditCardPay = (Button) beerMeFooter.findViewById(R.id.beer_me_footer_creditPayBtn);

		mCreditCardPay.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {


				// Taps do nothing while a payment is under way. The chooser sets the flag, and
				// onResume and Cancel clear it.
				boolean orderInProgress = PaymentManager.getInstance().orderInProgress;

				if (orderInProgress == false) {
					Event evt = EventManager.getInstance().getCurrentEvent();

					// Ordering is allowed only when the game's checkpoint index is strictly below
					// last_call. With last_call 7, index 6 passes and index 7 is refused. Any
					// missing event, game, checkpoint or setting also leads to the last-call
					// toast.
					if (evt != null && evt.Game != null && evt.Game.CheckpointUnitInstance != null
					&& mOrderSetting != null && mOrderSetting.last_call != null 
					&& evt.Game.CheckpointUnitInstance.index < mOrderSetting.last_call) {
						
						// Storing 0 here means makePayment takes its card-chooser branch when
						// started from this button.
						mEditor.putInt("paymentType",0);
						mEditor.commit();
						makePayment();

					} else {
						Toast.makeText(mContext, "Sorry last call has passed."
								+ "  See you next game!", Toast.LENGTH_LONG).show();
					}		
				}
			}
		});

		// The fee is shown and copied into mOrder only when it is set. Otherwise mOrder.order_fee
		// keeps whatever value Order gives it, and grand_total still adds it.
		if (mOrderSetting != null && mOrderSetting.order_fee != null) {
			mFees.setText("$"+ mDecimalFormat.format(mOrderSetting.order_fee));
			mOrder.order_fee = mOrderSetting.order_fee;
		}

		mBeerMeListView.setAdapter(beerMeAdapter);
		beerMeAdapter.notifyDataSetChanged();

		setFont();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the flag when the screen returns, for example after the payment flow, so the pay
		// button works again.
		PaymentManager.getInstance().orderInProgress = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String venueId = String.valueOf(DataManager.getInstance().getVenue().id_2);
		ContentValues params = new ContentValues();
		params.put("venue_id", venueId);
		// Both lists are cleared before the request because the response handler appends to them.
		mUserPaymentOptions.clear();
		mProducts.clear();

		DataManager.getInstance().jsonExecuteGenericWithAction("venues/get_order_data.json", params, (IStandardActivity) getActivity(), new TaskCompleteListener() { 
			@Override 
			public void onComplete(Object data) {

				// A null or empty response counts as a network failure: a message is shown and
				// this screen is popped.
				if (data == null || data.equals("") ) {				
					String error = "Network Connectivity Issue";
					DialogUtilities.showTextDialog(mContext, error, "Message");
					_parentFragment.pop();
				} 
				else {
					String dataStr = (String) data;
					try {
						JSONObject rootObj = new JSONObject(dataStr);	
						boolean successful = rootObj.getBoolean("Success");
						if (successful) {

							JSONArray products = rootObj.getJSONArray("Product");
							for (int i = 0; i < products.length(); i++) {
								JSONObject productJson = products.getJSONObject(i);
								// Each product is built straight from its array element, while
								// each payment option at 376 is nested under a "UserPaymentOption"
								// key inside its element.
								Product product = (Product) ModelManager.instantiateObjectOfClass("Product", productJson);	 		
								mProducts.add(product);
							}

							JSONArray userPayments = rootObj.getJSONArray("UserPaymentOption");
							for (int i = 0; i < userPayments.length(); i++) {
								UserPaymentOption tmpOption = (UserPaymentOption) ModelManager.instantiateObjectOfClass("UserPaymentOption", userPayments.getJSONObject(i).getJSONObject("UserPaymentOption"));	 		
								mUserPaymentOptions.add(tmpOption);
							}

							//sort products based on index
							Collections.sort(mProducts, new Comparator<Product>() {
								public int compare(Product left, Product right) {
									return left.index.compareTo(right.index);
								}
							});
						} 
						else {	
							final String error = rootObj.getString("error");
							AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
							alert.setTitle("Error");	
							alert.setCancelable(false);
							alert.setMessage(error);
							alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {			
								@Override
								public void onClick(DialogInterface dialog, int id) {		
									// Only the "Invalid Credentials" error clears the stored token
									// and auth type and returns to the front screen. Other errors
									// simply close the dialog.
									if (error.equals("Invalid Credentials")) {
										mEditor.remove("tokenKey");
										mEditor.remove("authTypeKey");
										mEditor.commit();
										_parentFragment.popToFront();
									}
								}
							});
							alert.show();
						}
					}
					catch (Exception e) {
						String error = e.getLocalizedMessage();
						DialogUtilities.showTextDialog(mContext, error, "Message");
					}
				}					
				// Runs on every path, including failures, so the list shows whatever was loaded.
				beerMeAdapter.notifyDataSetChanged();			
			} 
		});
	}


	/**
	 * The fee label is left alone because it was set once in setMainView.
	 */
	private void updateFooterData() {
		mTaxes.setText("$" + mDecimalFormat.format(mOrder.taxes));		
		mTotal.setText("$" + mDecimalFormat.format(mOrder.grand_total));
		mMaxText.setText("(Maximum "+mOrderSetting.max_per_order + " Alcoholic Beverages per Order)");
	}

	/**
	 * Rebuilds the totals from every product. For example, two items at 5.00 and one at 8.00 give
	 * subTotal 18.00. With state_sales_tax "0.07" that gives taxes 1.26, and with order_fee 1.00
	 * the grand total is 20.26. Taxes and subtotal are rounded to two decimals before adding, so
	 * the grand total equals the sum of the shown amounts.
	 */
	private void incrementQuantity(int index, int qty) {
		Product product = mProducts.get(index);	
		product.quantity = qty;	

		Double subTotal = 0.0;
		for (Product curProduct:mProducts) {
			//need to update total
			Double total = Double.valueOf(curProduct.price) * Double.valueOf(curProduct.quantity);
			subTotal += total;
		}
		String taxesFees = mDecimalFormat.format(subTotal * Float.parseFloat(mOrderSetting.state_sales_tax));
		mOrder.taxes = Double.parseDouble(taxesFees);		//taxes			
		mOrder.sub_total = Double.parseDouble(mDecimalFormat.format(subTotal));
		mOrder.grand_total = mOrder.taxes + mOrder.sub_total + mOrder.order_fee ;

		updateFooterData();
		beerMeAdapter.notifyDataSetChanged();
	}

	public void makePayment() {


		// The progress dialog is shown before any checks. The empty-cart path and the Cancel
		// choice dismiss it.
		_parentFragment.showDialog("Loading Card Scanner");

		int tempQty =0;	
		AlertDialog.Builder builder;

		for ( Product tmpProducts:mProducts) {						
			tempQty +=  tmpProducts.quantity;
		}

		// The empty-cart check counts every product, whether or not it has limit_count.
		if (tempQty == 0) {
			_parentFragment.dismissDialog();
			Toast.makeText(mContext, "Please choose at least ONE item", Toast.LENGTH_SHORT).show();
		} else if (myPrefs.getInt("paymentType",0) == 0) {
			if (mUserPaymentOptions.size() > 0) {
				if (mPaymentAlert == null || mPaymentAlert.isShowing() == false) {
					//show the user a dialog with different payment options...
					builder = new AlertDialog.Builder(mContext);			
					builder.setTitle("Choose One");
					builder.setCancelable(false);
					builder.setAdapter(paymentAdapter,new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {


							// The flag stops a second selection from starting another payment. It
							// is set before startPaymentProcess, and here it is reset only for
							// Cancel.
							if (PaymentManager.getInstance().orderInProgress == false) {

								PaymentManager.getInstance().orderInProgress = true;
								
								UserPaymentOption option;

								dialog.dismiss();
								// A card row passes that card's id_2. The "Use new card" row
								// passes 0, the same value used when there are no saved cards.
								if (which < mUserPaymentOptions.size()) {
									option = mUserPaymentOptions.get(which);
									startPaymentProcess(option.id_2);
								} else if (which == mUserPaymentOptions.size()) {
									startPaymentProcess(0);
								} else if (which > mUserPaymentOptions.size()) {
									PaymentManager.getInstance().orderInProgress = false;
									_parentFragment.dismissDialog();
									//cancel pressed
								}
							}

						}
					});
					mPaymentAlert = builder.create();
					mPaymentAlert.show();
				}
			} else {
				startPaymentProcess(0);

			}
		} else {

			startPaymentProcess(0);			
		}
	}

	public void startPaymentProcess(int optionId) {
		// Fills mOrder's customer fields from shared preferences, falling back to empty strings.
		// optionId 0 stands for a new card, as makePayment uses it.
		mOrder.first_name = myPrefs.getString("firstNameKey", "");
		mOrder.last_name = myPrefs.getString("lastNameKey", "");	
		
		Gson gson = new Gson();
		String json = myPrefs.getString("sectionListKey", "");
		// "sectionListKey" holds a LocationSection as JSON. Gson returns null for an empty string,
		// which selects the fallback branch below.
		LocationSection currentSection = gson.fromJson(json, LocationSection.class);
		
		if (currentSection != null) {
			mOrder.section = currentSection.name;
			// Seat and row come from preferences only when the section requires them. Otherwise
			// they are set to "--".
			if (currentSection.seat_required) {
				mOrder.seat = myPrefs.getString("seatKey", "");
			} else {
				mOrder.seat = "--";	
			}
			if (currentSection.row_required) {
				mOrder.row = myPrefs.getString("rowKey", "");
			} else {
				mOrder.row = "--";	
			}
		} else {
			//no stored section list: use the plain section and row values
			mOrder.section = myPrefs.getString("sectionKey", "");
			// This branch does not set seat, so mOrder.seat keeps any value from an earlier call.
			mOrder.row = myPrefs.getString("rowKey", "");
		}
		
		mOrder.email = myPrefs.getString("emailKey", "");
		mOrder.phone_number = myPrefs.getString("phoneNameKey", "");
		mOrder.venue_id = DataManager.getInstance().getVenue().id_2;
		Date date = new Date();
		mOrder.purchase_time = date;				
		mOrder.user_id = DataManager.getInstance().getUser().id_2;
		// A fresh item list on each call means a retried payment does not carry items from the
		// previous try.
		mOrder.OrderItem = new ArrayList<OrderItem>();
		
		for (Product tmpProduct:mProducts) {
			// Only products with a positive quantity become order items. For example, 3 at 4.50
			// gives a total of 13.50.
			if (tmpProduct.quantity > 0) {

				OrderItem tmpOrderItem = new OrderItem();
				tmpOrderItem.quantity = tmpProduct.quantity;
				tmpOrderItem.product_id = tmpProduct.id_2;
				tmpOrderItem.productName = tmpProduct.name;				
				tmpOrderItem.total = Double.valueOf(tmpProduct.price) * Double.valueOf((tmpProduct.quantity).intValue());
				mOrder.OrderItem.add(tmpOrderItem);

			}				
		}


		// The full product list is passed along with the order, including products with zero
		// quantity.
		PaymentManager.getInstance().makePayment(mOrder, mContext, optionId, mProducts);

	}

	public void setFont() {
		// Called at the end of setMainView, after every footer view it styles has been found.
		Typeface helveticaBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);

		mTaxes.setTypeface(helveticaBoldCon);
		mTaxesLabel.setTypeface(helveticaBoldCon);

		mFees.setTypeface(helveticaBoldCon);
		mFeesLabel.setTypeface(helveticaBoldCon);

		mTotal.setTypeface(helveticaBoldCon);
		mTotalLabel.setTypeface(helveticaBoldCon);

		mCreditCardPay.setTypeface(helveticaBoldCon);

		mMaxText.setTypeface(helveticaBoldCon);
	}

	@Override
	public void onStop() {
		super.onStop();

	}


	@Override
	public TrackingData getPageTrackingData() {
		TrackingData trackingData = new TrackingData(this.getContext());
		// Fixed page name reported for this screen, with no extra tracking data.
		String pageName = "BeerMeOrderPage";
		trackingData.initForPage(pageName, null);
		return trackingData;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
}
