package com.lorlebex.ishunlu.bean;

/**
 * Groups an AccountForm and a Driver with a love-mode flag and the love, libei and lck values.
 * Every getter returns its field unchanged, so any of them may be null. Unboxing getIsLove or the
 * numeric getters into primitives throws NullPointerException when the value is unset.
 */
public class PrizeAccount extends BaseDomain {
    private AccountForm accountForm;
    private Driver user;
    /**
     * A Boolean rather than a boolean, so it has three states: true, false and null for unset.
     */
    private Boolean isLove;// 是否情侣模式
    private Integer love;
    private Double libei;
    private Integer lck;

    public AccountForm getAccountForm() {
        return accountForm;
    }

    public void setAccountForm(AccountForm accountForm) {
        this.accountForm = accountForm;
    }

    public Driver getUser() {
        return user;
    }

    public void setUser(Driver user) {
        this.user = user;
    }

    public Boolean getIsLove() {
        return isLove;
    }

    public void setIsLove(Boolean isLove) {
        this.isLove = isLove;
    }

    public Integer getLove() {
        return love;
    }

    public void setLove(Integer love) {
        this.love = love;
    }

    public Double getLibei() {
        return libei;
    }

    public void setLibei(Double libei) {
        this.libei = libei;
    }

    public Integer getLck() {
        return lck;
    }

    public void setLck(Integer lck) {
        this.lck = lck;
    }
}
