package com.mk.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util 
{
    // fix url with http if it is missing
    public static String fixUrl(String inUrl)
    {
        String returnUrl = inUrl;

        // A scheme anywhere in the string, not only at the start, counts.
        if (!returnUrl.contains("http://") && !returnUrl.contains("https://"))
        {
            returnUrl = "http://" + returnUrl;
        }

        return returnUrl;
    }
    
    // return the time with am or pm, or "Game 2" for the 3:33 AM placeholder time
    public static String gameTimeDisplay(Date date) 
    {
        SimpleDateFormat sf = new SimpleDateFormat("h:mm aaa");
        String time = sf.format(date);

        // Result depends on the default locale and time zone.
        if (time.contains("3:33 AM"))
        {
            time = "Game 2";
        }

        return time;

    }
}
