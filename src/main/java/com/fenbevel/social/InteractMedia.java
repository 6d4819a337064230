package com.fenbevel.social;

import com.fenbevel.models.BaseModel;

import java.util.ArrayList;

/**
 * Holds the Instagram, Twitter and Facebook media lists together; each list starts empty.
 */
public class InteractMedia extends BaseModel{
	private static final long serialVersionUID = 1L;
	public ArrayList<InstagramMedia> InstagramMedia = new ArrayList<InstagramMedia>();
	public ArrayList<TwitterMedia> TwitterMedia = new ArrayList<TwitterMedia>();
	public ArrayList<FacebookMedia> FacebookMedia = new ArrayList<FacebookMedia>();
}
