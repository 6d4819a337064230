/*
 * Declares an adapter class with no members and no behavior.
 */
package com.mk.library.activities;

public class SliderMenuSettingsAdapter {
}
