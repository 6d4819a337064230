/*
 * Contract for an event item shown in a list: its view type, colors and icon, and how it binds
 * into a row's ViewHolder.
 */
package com.fenbevel.models;

import android.view.View;

import com.fenbevel.helper.ViewHolder;

public interface IEventItem {
    public int getViewType();
    public int getColor();
    public int getIcon();

    public void getView(View inView, ViewHolder inViewHolder);
    public void setView(View inView, boolean isFeed);
    public int getDarkColor();
    public int getLightColor();
}
