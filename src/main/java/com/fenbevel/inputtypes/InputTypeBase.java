/*
 * BaseModel subclass adding nothing but a fixed serialVersionUID.
 */
package com.fenbevel.inputtypes;

import com.fenbevel.models.BaseModel;

public class InputTypeBase extends BaseModel {
    private static final long serialVersionUID = 1L;
}
