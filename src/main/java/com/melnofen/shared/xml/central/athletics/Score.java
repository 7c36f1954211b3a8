/*
 * A game score record, which adds the result, both scores, both team ids, team images, and text
 * score and result fields to the shared Info fields.
 */
package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.util.BeanFactory;

public class Score extends Info{
    /**
     * Possible values of winLoss. AInfoHandler maps the tag text L, W and T to LOSS, WIN and TIE.
     */
    public static final int NO_DATA = 0;
    public static final int LOSS = 1;
    public static final int WIN = 2;
    public static final int TIE = 3;

    /**
     * Stays NO_DATA when the winLoss tag is missing or holds other text.
     */
    public int winLoss = NO_DATA;
    /**
     * Scores are kept as text, exactly as they appear in the XML.
     */
    public String homeScore;
    public String awayScore;
    public String homeImageURL;
    public String awayImageURL;
    /**
     * homeId is filled from the home tag, and awayId from the visitor tag.
     */
    public String homeId;
    public String awayId;
    private String _stringScore;
    /**
     * Set from the isNumeric tag through StringUtil.parseBoolean, and false if the tag is absent.
     */
    private boolean _isNumeric;
    private String _stringResult;
    private String _bestPlayers;

    public static BeanFactory getFactory() {
            return new BeanFactory() {
                public Object newBean() {
                    return new Score();
                }
            };
    }

    public void setStringScore(String stringScore){
        _stringScore = stringScore;
    }
    public String getStringScore(){
        return _stringScore;
    }
    public void setIsNumeric(boolean isNumeric){
        _isNumeric = isNumeric;
    }
    public boolean isNumeric(){
        return _isNumeric;
    }

    public String toString(){
        return title;
    }
    public String getHomeId() {
        return homeId;
    }

    public String getAwayId() {
        return awayId;
    }
    public String getStringResult() {
        return _stringResult;
    }

    public void setStringResult(String stringResult) {
        _stringResult = stringResult;
    }
    public String getBestPlayers() {
        return _bestPlayers;
    }

    public void setBestPlayers(String bestPlayers) {
        _bestPlayers = bestPlayers;
    }
}
