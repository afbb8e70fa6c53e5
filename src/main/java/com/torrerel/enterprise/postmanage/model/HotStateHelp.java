/*
 * Lazily created shared holder of a hot-state list of AllStateModel entries, plus two converters
 * that copy that list into other shapes. getHotModels wraps the entries as RecordsModel items
 * inside one PostStateModel group, while getHotNewModels turns them into CityModel.Record rows.
 * Both read the list stored through setmStateModels and return null when it is null or empty, so
 * callers must set it first and check the result for null.
 */
package com.torrerel.enterprise.postmanage.model;

import com.torrerel.enterprise.resume.model.CityModel;

import java.util.ArrayList;

public class HotStateHelp {

    private static HotStateHelp mIntance;
    private ArrayList<AllStateModel> mStateModels;

    private HotStateHelp(){}

    public  static HotStateHelp getmIntance() {
        if (mIntance == null) {
            mIntance = new HotStateHelp();
        }

        return mIntance;
    }


    public ArrayList<AllStateModel> getmStateModels() {
        return mStateModels;
    }

    public void setmStateModels(ArrayList<AllStateModel> mStateModels) {
        this.mStateModels = mStateModels;
    }

    /**
     * The group's code is a fixed label and its count equals the number of entries. For example,
     * three stored states give count 3 and three records in the same order.
     */
    public  PostStateModel  getHotModels(){
        if (getmStateModels() != null && getmStateModels().size()>0) {
            int size = getmStateModels().size();
            PostStateModel postStateModel = new PostStateModel();
            postStateModel.setCode("热门国家");
            postStateModel.setCount(size);

            ArrayList<RecordsModel> records = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                RecordsModel model = new RecordsModel();
                AllStateModel stateModel = getmStateModels().get(i);
                model.setId(stateModel.getId());
                model.setName(stateModel.getName());
                model.setIcon(stateModel.getIcon());
                model.setLevel(stateModel.getLevel());
                model.setParent(stateModel.getParent());
                model.setExta(stateModel.getExta());
                model.setPinyin(stateModel.getPinyin());
                records.add(model);
            }

            postStateModel.setRecords(records);

            return  postStateModel;
        }

        return  null;
    }


    public  ArrayList<CityModel.Record>  getHotNewModels(){
        if (getmStateModels() != null && getmStateModels().size()>0) {
            int size = getmStateModels().size();
            ArrayList<CityModel.Record> records = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                AllStateModel hotState = getmStateModels().get(i);
                CityModel.Record record = new CityModel.Record();
                // The long id and parent are narrowed to int by a cast, which drops the high bits
                // of values outside the int range.
                record.setId((int) hotState.getId());
                record.setName(hotState.getName());
                // Every record gets the same fixed label as its sort key, so all of them fall into
                // one group.
                record.setSortLetters("热门国家");
                record.setLevel(hotState.getLevel());
                record.setParent((int) hotState.getParent());
                record.setPinyin(hotState.getPinyin());
                records.add(record);
            }

            return  records;
        }

        return  null;
    }






}
