/*
 * Wraps two parallel lists in a Body → Result chain: dataList of
 * FirstLevelCategoryBean.CategoryResult entries and dataTwoList of SymptomBean entries, with
 * getBody narrowed to this Body type.
 */
package com.velroza.kkmy.bean;

import java.util.List;

public class AllCategoryAndSortTypeBean extends BaseBean {

    private Body body;

    @Override
    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public static class Body extends BaseBean.Body {

        private Result result;

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        };
    }
    
    /**
     * Declared beside Body rather than inside it, so it is named
     * AllCategoryAndSortTypeBean.Result; both lists stay null until set and are not sized against
     * each other.
     */
    public static class Result {
        private List<FirstLevelCategoryBean.CategoryResult> dataList;
        private List<SymptomBean> dataTwoList;

        public List<FirstLevelCategoryBean.CategoryResult> getDataList() {
            return dataList;
        }

        public void setDataList(List<FirstLevelCategoryBean.CategoryResult> dataList) {
            this.dataList = dataList;
        }

        public List<SymptomBean> getDataTwoList() {
            return dataTwoList;
        }

        public void setDataTwoList(List<SymptomBean> dataTwoList) {
            this.dataTwoList = dataTwoList;
        }
    }

}
