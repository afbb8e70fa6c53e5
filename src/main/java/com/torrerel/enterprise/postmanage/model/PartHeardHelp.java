/*
 * Lazily created shared holder of the part-time list that decides which business-line id and name
 * to use for two slots. The first entry serves the stydy slot. The second serves the adroad slot,
 * which falls back to the first entry when only one exists. When the list is null or empty, each
 * getter returns a fixed constant or label instead.
 */
package com.torrerel.enterprise.postmanage.model;

import java.util.ArrayList;

public class PartHeardHelp {

    private static PartHeardHelp mInstance;
    private ArrayList<PartTimeModel> partList;
    public static final int STYDY_NUM = 235;
    public static final int ADROAD_NUM = 237;

    private PartHeardHelp() {

    }

    public static PartHeardHelp getInstance(){
        if (mInstance == null) {
            mInstance = new PartHeardHelp();
        }

        return  mInstance;
    }


    public ArrayList<PartTimeModel> getPartList() {
        return partList;
    }

    public void setPartList(ArrayList<PartTimeModel> partList) {
        this.partList = partList;
    }


    public  int  getListSize() {

        if (partList != null && partList.size()>0) {

          return   partList.size();
        }

        return  0;
    }

    /**
     * For example, a list with one entry whose id is 5 gives 5 both here and from getStydyNum,
     * while a list with two or more entries gives the second entry's id here.
     */
    public  int  getAdroadNum(){


        if (getListSize() == 1) {
            return partList.get(0).getBusinessLineId();
        } else if (getListSize() > 1) {
            return partList.get(1).getBusinessLineId();
        } else {
            return ADROAD_NUM;
        }
    }

    public  int  getStydyNum(){

        if (partList != null && partList.size()>0) {
            return   partList.get(0).getBusinessLineId();
        }
        return  STYDY_NUM;

    }

    public String getStydyNName() {

        if (partList != null && partList.size() > 0) {
            return partList.get(0).getName();
        }

        return "半工半读";
    }

    public  String getAdoardName() {

        if (getListSize() == 1) {
            return partList.get(0).getName();
        } else if (getListSize() > 1) {
            return partList.get(1).getName();
        }

        return  "出国劳务";
    }

    /**
     * Only clears the static reference, so the next getInstance call builds a fresh holder with a
     * null list. The object already handed out keeps its own list.
     */
    public void finishInstace() {
        if (mInstance != null) {
            mInstance = null;
        }
    }
}
