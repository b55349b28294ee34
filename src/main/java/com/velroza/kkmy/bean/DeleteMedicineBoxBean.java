/*
 * Minimal BaseBean subclass whose Body result is a plain Object; its fields carry no access
 * modifier, so code in this package can read them directly.
 */
package com.velroza.kkmy.bean;

public class DeleteMedicineBoxBean extends BaseBean {

    Body body;

    @Override
    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public static class Body extends BaseBean.Body {
        Object result;

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
        }
    }

}
