/*
 * Enum whose five constants each carry a fixed string code, "1" through "5" in declaration order,
 * returned by getEnter.
 */
package com.prirorix.imoviemaker.statistics;

public enum Statistics59BeanFactory$PremiumType {
    START("1"), INSTALL_N_DAY("2"), WATHR_MARK("3"), PAY_ONE_KEY("4"), PAY_FILTER("5");
    String enter;
    Statistics59BeanFactory$PremiumType(String enter){
        this.enter = enter;
    }

    public String getEnter() {
        return enter;
    }

}
