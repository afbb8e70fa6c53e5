/*
 * Empty marker type with no fields or behaviour; it carries no data.
 */
package com.torrerel.enterprise.communal.holder;

public class BlankHolder {

}
