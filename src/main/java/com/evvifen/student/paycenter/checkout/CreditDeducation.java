/*
 * Carries a credit deduction offer: an activity id, the score to deduct held as a String, and a
 * float discount. Implementing Serializable lets it travel in an Intent or Bundle extra.
 */
package com.evvifen.student.paycenter.checkout;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CreditDeducation implements Serializable{

    private String act_id;
    private String deducation_score;
    private float discount;

    public String getAct_id() {
        return act_id;
    }

    public String getDeducation_score() {
        return deducation_score;
    }

    public float getDiscount() {
        return discount;
    }

    public void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    public void setDeducation_score(String deducation_score) {
        this.deducation_score = deducation_score;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }
}
