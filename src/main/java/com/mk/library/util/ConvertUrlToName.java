/*
 * Turns a URL into a flat name by removing its http or https prefix and replacing each slash with
 * an underscore.
 */
package com.mk.library.util;

public class ConvertUrlToName 
{
    
    public String getConvertedName(String url) 
    {
        String newString = url;
        
        if (url.contains("http://")) 
        {
            newString = url.replace("http://", "");
        }
        
        if (url.contains("https://")) 
        {
            newString = url.replace("https://", "");
        }
        
        return newString.replace("/", "_");
    }
}
