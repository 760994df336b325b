/*
 * Stores two int flags with raw accessors plus boolean views. isAdviser() and isTraining() return
 * true for any nonzero value, so 0 is false and 1 or 2 are true.
 */
package com.talrilia.openstock.teacher.bean;

import java.io.Serializable;

public class UserAuthority  implements Serializable {

    private int isAdviser;

    private int isTraining;

    public int getIsAdviser() {
        return isAdviser;
    }

    public void setIsAdviser(int isAdviser) {
        this.isAdviser = isAdviser;
    }

    public int getIsTraining() {
        return isTraining;
    }

    public void setIsTraining(int isTraining) {
        this.isTraining = isTraining;
    }

    public boolean  isAdviser(){
        return  isAdviser != 0;
    }

    public boolean  isTraining(){
        return  isTraining != 0;
    }
}
