/*
 * Static helpers that supply fixed salary and price option lists, read option labels from the
 * salary_name string-array resource, and generate salary option models between a minimum and a
 * maximum. The generated lists step by 1 below 50 and by 10 from 50 up, each value labelled with
 * 万. ADROAD_NUM and STYDY_NUM are read once from PartHeardHelp when the class is first
 * initialised.
 */
package com.torrerel.enterprise.postmanage.model;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.resume.model.SalaryModel;

import java.util.ArrayList;
import java.util.Collections;

public class PostSalaryModel {
    public static final int DANBAO = 2214;  // 标签
    public static final int ZIZHI = 2215;
    public static final int ADROAD_NUM = PartHeardHelp.getInstance().getAdroadNum();
    public static final int STYDY_NUM = PartHeardHelp.getInstance().getStydyNum();
    /**
     * A leading -1 is followed by ascending amounts from 6000 to 20000.
     */
    public static ArrayList<Integer> getSalaryList() {
        ArrayList<Integer> salaryList = new ArrayList<>();
        salaryList.add(-1);
        salaryList.add(6000);
        salaryList.add(7000);
        salaryList.add(8000);
        salaryList.add(9000);
        salaryList.add(10000);
        salaryList.add(12000);
        salaryList.add(15000);
        salaryList.add(20000);
        return salaryList;
    }


    public static ArrayList<String> getSalaryNameList() {
        ArrayList<String> salaryTitle = new ArrayList<>();
        String[] salarys = ZcqApplication.instance().getResources().getStringArray(R.array.salary_name);
        Collections.addAll(salaryTitle, salarys);
        return salaryTitle;
    }

    /**
     * A leading -1 is followed by amounts descending from 50000 to 0.
     */
    public static ArrayList<Integer> getlistPrice() {
        ArrayList<Integer> listPrice = new ArrayList<>();
        listPrice.add(-1);
        listPrice.add(50000);
        listPrice.add(40000);
        listPrice.add(30000);
        listPrice.add(20000);
        listPrice.add(10000);
        listPrice.add(8000);
        listPrice.add(5000);
        listPrice.add(0);

        return listPrice;
    }

    /**
     * Builds one PostModel per resource string, with id left null; the first entry is pre-checked,
     * so the resource array must hold at least one item or get(0) throws.
     */
    public static ArrayList<PostModel> getSalaryListValues() {

        ArrayList<PostModel> list = new ArrayList<>();
        PostModel model = null;
        String[] salarys = ZcqApplication.instance().getResources().getStringArray(R.array.salary_name);

        for (String val : salarys) {
            model = new PostModel();
            model.name = val;
            list.add(model);
        }

        list.get(0).checked = true;

        return list;
    }


    /**
     * For example, min 48 and max 70 yield 48, 49, 50, 60, 70; an empty list comes back when min
     * exceeds max.
     */
    public static ArrayList<SalaryModel> getSalaryHighValues(int minSalary, int maxSalary) {

        ArrayList<SalaryModel> list = new ArrayList<>();
        SalaryModel model = null;

        // Above 50, a value that is not a multiple of ten is rounded up to the next one: 51 -> 60,
        // 53 -> 60, while 60 stays 60.
        int end = minSalary % 10;

        if (minSalary > 50 && end != 0) {
            minSalary = minSalary - end + 10;
        }


        while (minSalary <= maxSalary) {
            model = new SalaryModel();

            model.name = minSalary + "万";
            model.salaryValue = minSalary;
            // The step switches at 50: 49 moves to 50 by 1, then 50 moves to 60 by 10.
            if (minSalary >= 50) {
                minSalary += 10;
            } else {
                minSalary += 1;
            }
            list.add(model);
        }


        return list;
    }


    /**
     * Unlike getSalaryHighValues there is no rounding. A minimum of 0 produces a first entry with
     * value -1 and the no-limit label, so min 0 and max 3 give -1, 1, 2, 3.
     */
    public static ArrayList<SalaryModel> getSalaryValues(int minSalary, int maxSalary) {

        ArrayList<SalaryModel> list = new ArrayList<>();
        SalaryModel model = null;

        while (minSalary <= maxSalary) {
            model = new SalaryModel();

            if (minSalary == 0) {
                model.name = "不限";
                model.salaryValue = -1;
            } else {
                model.name = minSalary + "万";
                model.salaryValue = minSalary;
            }
            if (minSalary >= 50) {
                minSalary += 10;
            } else {
                minSalary += 1;
            }
            list.add(model);
        }


        return list;
    }
}
