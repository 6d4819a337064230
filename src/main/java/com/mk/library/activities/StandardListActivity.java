/*
 * Declares an empty placeholder class with no members or behavior.
 */
package com.mk.library.activities;

public class StandardListActivity {}
