/*
 * Holds reduction data as a flag string and a list of entries, each with a description, minimum
 * and maximum values, a reduction value and two boolean flags; every member only stores or returns
 * a field. Unlike the NewCart types, neither class implements Serializable.
 */
package com.evvifen.student.cart;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ReductionInfo {

    /**
     * A string flag, not a boolean; this class does not interpret it.
     */
    private String isUseReduction;
    private List<ListEntity> list;

    public String getIsUseReduction() {
        return isUseReduction;
    }

    public void setIsUseReduction(String isUseReduction) {
        this.isUseReduction = isUseReduction;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    @Keep
    public static class ListEntity {

        private String des;
        /**
         * minValue and maxValue are stored as given; nothing here checks that the minimum does not
         * exceed the maximum.
         */
        private int maxValue;
        private int minValue;
        private boolean needCalculate;
        private boolean isMax;
        private int reductionValue;

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public int getMinValue() {
            return minValue;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public boolean isNeedCalculate() {
            return needCalculate;
        }

        public void setNeedCalculate(boolean needCalculate) {
            this.needCalculate = needCalculate;
        }

        public boolean isIsMax() {
            return isMax;
        }

        public void setIsMax(boolean isMax) {
            this.isMax = isMax;
        }

        public int getReductionValue() {
            return reductionValue;
        }

        public void setReductionValue(int reductionValue) {
            this.reductionValue = reductionValue;
        }
    }
}
