/*
 * Lazily created, process-wide holder for one shared list of PostStateModel entries. Callers store
 * the list with setmStateModels and later read back the same reference, which stays null until it
 * is set.
 */
package com.torrerel.enterprise.postmanage.model;

import java.util.ArrayList;

public class AllStateHelp {

    private static AllStateHelp mIntance;
    private ArrayList<PostStateModel> mStateModels;

    private AllStateHelp(){}

    public  static AllStateHelp getmIntance() {
        if (mIntance == null) {
            mIntance = new AllStateHelp();
        }

        return mIntance;
    }


    public ArrayList<PostStateModel> getmStateModels() {
        return mStateModels;
    }

    public void setmStateModels(ArrayList<PostStateModel> mStateModels) {
        this.mStateModels = mStateModels;
    }
}
