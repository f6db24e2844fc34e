package com.cydania;

/**
 * Holds one row's tip text alongside an int image value.
 */
class singleRow1 {
    String tips;
    /**
     * The constructor leaves this unset, so it starts at 0.
     */
    int image ;
    public singleRow1(String tips){
        this.tips = tips;
    }
}
