/*
 * Holds one public EvaluateModel reference, which stays null until a caller assigns it.
 */
package com.torrerel.enterprise.communal.holder;

import com.torrerel.enterprise.communal.model.EvaluateModel;

public class EvaluateHolder {

    public EvaluateModel evaluate;

}
