/*
 * Models the delivery feature as an event item. updateFrom merges server data and fills in default
 * text when the message or status text is empty. getView binds the item to a recycled list row and
 * reads the current venue from the DataManager singleton to decide whether the status line shows.
 * showAlert opens a dialog whose buttons depend on delivery_status; for the regular status it
 * offers to open a mail app with a subject naming the venue.
 */
package com.fenbevel.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenbevel.R;
import com.fenbevel.helper.ViewHolder;

import java.util.ArrayList;

public class Delivery extends EventItem {

    private static final long serialVersionUID = 1L;

    /**
     * This Sponsor and the CheckpointUnitInstance below hide the same-named EventItem fields: code
     * in this class reads these, while the EventItem merge writes the inherited ones.
     */
    public Sponsor Sponsor;
    /**
     * Product starts empty and is not changed by updateFrom.
     */
    public ArrayList<Product> Product = new ArrayList<>();
    public CheckpointUnit CheckpointUnit;
    public CheckpointUnitInstance CheckpointUnitInstance;
    public Integer delivery_status;

    public String message = "";
    public String status_message = "";

    /**
     * Values compared against delivery_status in showAlert: 0 adds a mail button and a close
     * button, 1 adds a single OK button.
     */
    public int STATUS_REGULAR = 0;
    public int STATUS_AUTO = 1;

    @Override
    public void updateFrom(BaseModel inModel) {

        // A null inModel skips the copying block but is still passed on to the EventItem merge.
        Delivery inItem = (Delivery)inModel;

        if(inItem != null) {
            this.Sponsor = inItem.Sponsor;
            this.name = inItem.name;
            this.CheckpointUnit = inItem.CheckpointUnit;
            this.CheckpointUnitInstance = inItem.CheckpointUnitInstance;
            this.delivery_status = inItem.delivery_status;

            this.message = inItem.message;
            this.status_message = inItem.status_message;

            // Checks the values just copied: null or empty falls back to fixed text, so after a
            // merge both the message and the status text are non-empty.
            if(message == null || message.equals("")) {
                this.message = "Beer Me is the delivery system built right into your MiLB In The Park app. It brings you a refreshing selection of beer and more, delivered instantly to your seat.  Unfortunately, Beer Me is now turned OFF. If you’d like your team to turn Beer Me ON, email us and we’ll be sure to tell them you’re interested.";
            }

            if(status_message == null || status_message.equals("")) {
                this.status_message = "IS NOW TURNED OFF";
            }

        }

        super.updateFrom(inModel);
    }

    @Override
    public int getColor()
    {
        return R.color.beer_me_red;
    }

    @Override
    public int getIcon()
    {
        return R.drawable.circle_button_beerme;
    }

    @Override
    public int getViewType()
    {
        return TYPE_BEER_ME;
    }

    @Override
    public void getView(View view, ViewHolder holder) {


        // The title's own LayoutParams object gets left gravity and is then shared with the
        // subtitle and completed title, so a later change to it affects all three. The cast
        // assumes the title sits in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.title.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT;
        holder.title.setLayoutParams(layoutParams);
        holder.subTitle.setLayoutParams(layoutParams);
        holder.completedTitle.setLayoutParams(layoutParams);


        try {
            // Converts 85 dp to pixels, rounded to the nearest whole pixel: at density 2.0 this is
            // 85*2+0.5 = 170.5, cast to 170; at 1.5 it is 128. An exception here is swallowed and
            // the row keeps its current height.
            final float scale = view.getContext().getResources().getDisplayMetrics().density;
            int pixels = (int) (85 * scale + 0.5f);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, pixels);
            holder.container.setLayoutParams(params);

        }catch(Exception ex){

        }

        holder.mainContainer.setBackgroundResource(R.drawable.beer_me_background);

        holder.sponsorContainer.setBackgroundColor(Color.TRANSPARENT);


        // A rebound row may still hold the listener of a sponsor that is gone.
        holder.sponsorImage.setOnClickListener(null);
        holder.sponsorImage.setClickable(false);
        // With a logo, a click listener is added only for a non-empty URL; the listener reads
        // Sponsor.url when tapped, not when bound.
        if(this.Sponsor != null && this.Sponsor.logo != null) {
            holder.sponsorImage.reloadDisplay(this.Sponsor.logo);

            if(this.Sponsor != null && this.Sponsor.url != null && !this.Sponsor.url.equals("")) {
                holder.sponsorImage.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        DataManager.getInstance().pushWebView(Delivery.this.Sponsor.url);
                    }
                });
            }
        } else {
            holder.sponsorImage.reloadDisplay((String) null);
        }

        holder.subTitle.setVisibility(View.GONE);
        holder.title.setText(this.name);
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        holder.title.setTextColor(ContextCompat.getColor(view.getContext(),getColor()));

        // The divider may be absent from the holder, so it is hidden only when present.
        if(holder.divider != null){
            holder.divider.setVisibility(View.GONE);
        }

        holder.rightImage.setImageResource(this.getIcon());



        Venue tmpVenue = DataManager.getInstance().getVenue();

        // The status line is hidden only when the venue has delivery switched on, holds a Delivery
        // object and has a non-empty publishable key; a missing venue or any missing part shows
        // status_message instead, which defaults to the turned-off text.
        if(tmpVenue != null && tmpVenue.delivery_status != null && tmpVenue.delivery_status && tmpVenue.Delivery != null && tmpVenue.stripe_publishable_key != null && !tmpVenue.stripe_publishable_key.equals("")) {

            holder.completedTitle.setVisibility(View.GONE);
        } else {
            holder.completedTitle.setVisibility(View.VISIBLE);

            holder.completedTitle.setTextColor(ContextCompat.getColor(view.getContext(), getColor()));

            holder.completedTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            holder.completedTitle.setText(this.status_message);
        }

    }

    public void showAlert(Context context, final Activity activity, final Venue venue) {

        // Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // Not cancelable, so back presses and outside taps do not close the dialog; only a button
        // does.
        alert.setCancelable(false);

        alert.setMessage(this.message);

        // delivery_status is unboxed for the comparison and must not be null; values other than 0
        // and 1 add no buttons.
        if (this.delivery_status == STATUS_REGULAR) {

            // Add the buttons
            alert.setPositiveButton("I WANT BEER ME", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    String emailAddress = "support@delivery-app.example";
                    // A VIEW intent on a mailto URI is handled by a mail app; the subject includes
                    // venue.name, so venue must be non-null when the button is tapped.
                    Intent mailIntent = new Intent(Intent.ACTION_VIEW);

                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, "BEER ME TO THE " + venue.name);
                    mailIntent.putExtra(Intent.EXTRA_TEXT, "I Want Beer Me ");

                    String uriText = "mailto:" + Uri.encode(emailAddress);

                    mailIntent.setData(Uri.parse(uriText));
                    // A device without a mail app has nothing to open the link with.
                    try {
                        activity.startActivity(mailIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "Action not supported by device", Toast.LENGTH_LONG).show();
                    }

                }
            });

            // The empty handler still closes the dialog, because AlertDialog buttons dismiss it
            // after their callback runs.
            alert.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

        } else  if (this.delivery_status == STATUS_AUTO) {

            // Add the buttons
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }

        alert.show();
    }
}
