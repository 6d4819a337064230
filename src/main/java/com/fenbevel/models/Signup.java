/*
 * Models a sign-up event item and binds it to a shared row holder. getView shows either a
 * completed look that lists the participants, or an open look with the type label and name. It
 * then sets the sponsor logo and, for a usable sponsor url, a click that opens that url through
 * DataManager.
 */
package com.fenbevel.models;

import android.graphics.Color;
import android.view.View;

import com.fenbevel.R;
import com.fenbevel.helper.ViewHolder;

import java.util.ArrayList;

public class Signup extends EventItem {

    private static final long serialVersionUID = 1L;

    public ArrayList<SignupOption> SignupOption = new ArrayList<SignupOption>();
    public Boolean active = true;
    public Boolean completed = false;
    public ArrayList<String> participants = new ArrayList<String>();
    public Integer event_id;
    public String  terms;
    

    public Signup(){
    }

    @Override
    public void updateFrom(BaseModel inModel){
        super.updateFrom(inModel);

        // Only the option list comes from the incoming model, and the same list object is cleared
        // and refilled. Participants, active, completed, event_id and terms keep their current
        // values.
        Signup inSignup = (Signup)inModel;
        SignupOption.clear();
        SignupOption.addAll(inSignup.SignupOption);
    }

    public int getColor(){
        return R.color.signup_color;
    }

    public int getViewType(){
        return 6;
    }

    @Override
    public int getDarkColor() {
        return R.color.signup_color_dark;
    }

    @Override
    public int getLightColor() {
        return R.color.signup_color_light;
    }

    public int getIcon() {
        return R.drawable.signup;
    }

    public int getCompletedIcon() {
        return R.drawable.signup;
    }

    public String getType(){
        return "Sign Up for...";
    }

    @Override
    public void setView(View view, boolean isFeed) {
    }

    public void getView(View view, ViewHolder holder){

        if (completed) {
            holder.mainContainer.setBackgroundColor(view.getContext().getResources().getColor(R.color.light_gray_text));
            holder.title.setText(name);
            holder.title.setTextColor(view.getContext().getResources().getColor(R.color.dark_gray_text));

            holder.completedTitle.setTextColor(view.getContext().getResources().getColor(R.color.dark_gray_text));
            holder.completedTitle.setText("...all signed up!");
            holder.completedTitle.setVisibility(View.VISIBLE);

            holder.subTitle.setText("");
            String allNames = "";
            if (name == null) name = "";
            // Each name gets " & " in front, then substring(2) drops the first two characters:
            // ["Ann", "Bo"] builds " & Ann & Bo", which becomes " Ann & Bo". A null or empty list
            // leaves the subtitle empty.
            if (participants != null && participants.size()>0) {
                //Get the list of names
                for (String myName : participants){
                    allNames += " & " + myName;
                }

                try {
                    allNames = allNames.substring(2);
                } catch (Exception e) {}
            }
            holder.subTitle.setText(allNames);


        } else {
            // Open rows hide the confirmation line with INVISIBLE, which keeps its space in the
            // layout; TeamMessage rows use GONE instead.
            holder.mainContainer.setBackgroundColor(view.getContext().getResources().getColor(R.color.signup_color));
            holder.title.setText(getType());
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setTextColor(view.getContext().getResources().getColor(R.color.signup_color_clicked));
            holder.subTitle.setText(name);
            holder.completedTitle.setVisibility(View.INVISIBLE);
        }



        // Set after both branches, so the subtitle is white in either state.
        holder.subTitle.setTextColor(Color.WHITE);

        holder.rightImage.setImageResource(getIcon());
        holder.iconDescription.setVisibility(View.GONE);


        if (Sponsor!= null && Sponsor.logo!=null){
            holder.sponsorImage.reloadDisplay(Sponsor.logo);
        } else {
            // The String cast selects the String overload of reloadDisplay for the null url.
            holder.sponsorImage.reloadDisplay((String) null);
        }

        // The click handler is attached only when the url is non-empty and not the literal
        // "undefined". The one a reused row held is cleared first.
        holder.sponsorImage.setOnClickListener(null);
        holder.sponsorImage.setClickable(false);
        if (Sponsor!= null && Sponsor.url!=null && !Sponsor.url.equals("") && !Sponsor.url.equals("undefined")) {
            // A final local lets the anonymous listener capture the url as it was when the row was
            // bound.
            final String url = Sponsor.url; // make the variable final
            holder.sponsorImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DataManager.getInstance().pushWebView(url);
                }
            });
        }

    }

}
