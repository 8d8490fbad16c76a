/*
 * Plain holder for two strings, a former value and a result, each with its own setter and getter;
 * both start null.
 */
package com.smart.difference.mentalcalculation;

public class CalObject {
    private String strFormer;
    private String strResult ;

    public void setFormer(String strFormer){
        this.strFormer = strFormer;
    }
    public String getFormer(){
        return strFormer;
    }
    public void   setResult (String strResult){
        this.strResult = strResult;
    }
    public String getResult(){
        return strResult;
    }
}
