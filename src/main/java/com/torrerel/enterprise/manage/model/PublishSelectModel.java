/*
 * Builds lists of SalaryModel entries for selection pickers. Some methods step through a numeric
 * range, and others convert or filter lists of digit strings, such as those in
 * PublishRestTrictModel, adding a unit suffix to each label.
 */
package com.torrerel.enterprise.manage.model;

import com.torrerel.enterprise.resume.model.SalaryModel;

import java.util.ArrayList;

public class PublishSelectModel {


    /**
     * 岗位要求年龄（基数）
     */
    public static ArrayList<SalaryModel> getAgeValues(int start, int total, int step) {
        ArrayList<SalaryModel> reLists = new ArrayList<>();
        // The step must be positive or the loop never ends; for example, start 18, total 22 and
        // step 2 give 18, 20 and 22, with the total included.
        int baseAge = start;
        while (baseAge <= total) {
            SalaryModel salaryModel = new SalaryModel();
            final String name = baseAge + "";
            int year = baseAge;
            salaryModel.name = name;
            salaryModel.salaryValue = year;
            baseAge += step;
            reLists.add(salaryModel);
        }

        return reLists;
    }

    /**
     * 岗位要求年龄（最高值）
     */
    public static ArrayList<SalaryModel> getAgeHighValues(int start, int total, int step) {
        ArrayList<SalaryModel> reLists = new ArrayList<>();
        int baseAge = start;
        int baseSalary = start % 1000;
        if(start > 3000){
            baseAge = (start - baseSalary) + (baseSalary * 1000);
        }
        while (baseAge <= total) {
            SalaryModel salaryModel = new SalaryModel();
            final String name = baseAge + "";
            int year = baseAge;
            salaryModel.name = name;
            salaryModel.salaryValue = year;
            // Below 3000 it advances by step, and from 3000 on by 1000; for example, start 2000,
            // total 5000 and step 500 give 2000, 2500, 3000, 4000 and 5000.
            baseAge += (baseAge >= 3000) ? 1000 : step;
            reLists.add(salaryModel);
        }

        return reLists;
    }

    /**
     * 工资待遇（基础）
     */
    public static ArrayList<SalaryModel> getCycleValues(ArrayList<String> name, String suffix){
        ArrayList<SalaryModel> salaryModelList = new ArrayList<>();
        // A null or empty list yields an empty result; a non-digit string makes Integer.parseInt
        // throw, and this method does not catch it.
        if(name != null && name.size() > 0) {
            for (int i = 0; i < name.size(); i++) {
                SalaryModel salary = new SalaryModel();
                salary.salaryValue = Integer.parseInt(name.get(i));
                // The label is the value followed by the suffix, so "6" with suffix "k" becomes 6
                // and "6k".
                salary.name = String.format("%s%s", salary.salaryValue, suffix);
                salaryModelList.add(salary);
            }
        }
        return salaryModelList;
    }

    public static ArrayList<SalaryModel> getCycleHighValues(ArrayList<SalaryModel> salaryList, int total, String suffix){
        ArrayList<SalaryModel> highlist = new ArrayList<>();
        if(salaryList != null && salaryList.size() > 0){
            for (int i = 0; i < salaryList.size(); i++) {
                // Keeps only entries at or above total, copying each into a new model with a
                // rebuilt label; for example, values 3, 6 and 12 with total 6 keep 6 and 12.
                if(salaryList.get(i).salaryValue >= total) {
                    SalaryModel salaryModel = new SalaryModel();
                    salaryModel.salaryValue = salaryList.get(i).salaryValue;
                    salaryModel.name = String.format("%s%s", salaryModel.salaryValue, suffix);
                    highlist.add(salaryModel);
                }
            }
        }

        return highlist;
    }
}
