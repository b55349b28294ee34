/*
 * Holds a page of CommentList entries through BaseBean-style nesting: the bean's Body holds a
 * Result, which holds total and the list. getBody overrides the base method with the narrower Body
 * type. Numeric fields start at an explicit zero, while the strings and the list begin null, so a
 * reader should null-check dataList before iterating.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

public class CommentListBean extends BaseBean{
    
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
        }

        public static class Result {
            /**
             * The explicit 0 matches Java's default; total is counted independently of dataList,
             * which may be null or shorter than total.
             */
            private int total = 0;
            private ArrayList<CommentList> dataList;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public ArrayList<CommentList> getDataList() {
                return dataList;
            }

            public void setDataList(ArrayList<CommentList> dataList) {
                this.dataList = dataList;
            }

            /**
             * One comment entry; its four string fields are returned exactly as set, with no
             * trimming or formatting.
             */
            public static class CommentList {
                private String evaluationId;

                private String userTel;

                private String indicate;

                private String content;

                private int effectiveNum = 0;

                /**
                 * A float, so fractional values such as 4.5 survive; nothing clamps it to a range,
                 * so 7.0 or -1.0 would be stored as given.
                 */
                private float star = 0;

                public String getEvaluationId() {
                    return evaluationId;
                }

                public void setEvaluationId(String evaluationId) {
                    this.evaluationId = evaluationId;
                }

                public String getUserTel() {
                    return userTel;
                }

                public void setUserTel(String userTel) {
                    this.userTel = userTel;
                }

                public String getIndicate() {
                    return indicate;
                }

                public void setIndicate(String indicate) {
                    this.indicate = indicate;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public int getEffectiveNum() {
                    return effectiveNum;
                }

                public void setEffectiveNum(int effectiveNum) {
                    this.effectiveNum = effectiveNum;
                }

                public float getStar() {
                    return star;
                }

                public void setStar(float star) {
                    this.star = star;
                }


            }
        }
    }


}
