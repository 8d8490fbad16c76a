/*
 * Holds one leaderboard row as four strings (name, rank, image address and score), each with its
 * own setter and getter.
 */
package com.smart.difference.mentalcalculation;

// Top user entry
public class TopUserList {

    private String mUserName;
    private String mUserRanking;
    private String mImageUrl;
    private String mScore;

    /**
     * With a void return type Java treats this as a plain method named like the class, so new
     * TopUserList() leaves all four fields null; calling this method sets them to empty strings.
     */
    public void TopUserList(){
        this.mUserName = "";
        this.mUserRanking = "";
        this.mImageUrl = "";
        this.mScore = "";
    }

    public void setUserName(String username){
        this.mUserName = username;
    }

    public void setUserRanking(String UserRanking){
        this.mUserRanking = UserRanking;
    }

    public void setImageUrl(String url){
        this.mImageUrl = url;
    }

    public void setUserScore(String UserScore){
        this.mScore = UserScore;
    }

    public String getUserName(){
        return this.mUserName;
    }

    public String getUserRanking(){
        return this.mUserRanking;
    }

    public String getImageUrl(){
        return this.mImageUrl;
    }

    public String getUserScore(){
        return this.mScore;
    }
}
