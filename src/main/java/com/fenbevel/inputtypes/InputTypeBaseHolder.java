/*
 * Abstract class with no fields or methods of its own.
 */
package com.fenbevel.inputtypes;

public abstract class InputTypeBaseHolder {
}
