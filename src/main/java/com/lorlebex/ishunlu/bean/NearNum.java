package com.lorlebex.ishunlu.bean;

/**
 * Holds two nullable passenger counts that are returned as stored, with no default for null.
 */
public class NearNum extends BaseDomain {
    private Integer ols;//长途乘客
    private Integer pls;//省内乘客

    public Integer getOls() {
        return ols;
    }

    public void setOls(Integer ols) {
        this.ols = ols;
    }

    public Integer getPls() {
        return pls;
    }

    public void setPls(Integer pls) {
        this.pls = pls;
    }

}
