/*
 * Parses an XML sport list into Sport beans, each holding its Team beans, plus an optional hash
 * value. doStartTag creates a bean for each MASport or MATeam element. doEndTag fills that bean's
 * fields from child elements, decided by the parent element's name, and on the closing tag adds
 * the sport to the result or the team to the current sport. getResult wraps the sports and the
 * hash after parsing.
 */
package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

public class SportListResponseHandler extends AbstractXMLHandler2 {
    private static final String CODE = "code";
    private static final String TYPE = "type";
    private static final String NAME = "name";
    private static final String MA_SPORT = "MASport";
    private static final String MA_TEAM = "MATeam";
    private static final String HASH = "hash";

    /**
     * The beans currently being filled. They are replaced at each new MASport or MATeam start tag.
     */
    private Sport _currentSport;
    private Team _currentTeam;
    private String _hash;
    private final HappyVector _sports = new HappyVector();

    private BeanFactory _sportFactory;
    private BeanFactory _teamFactory;


    public SportListResponseHandler(BeanFactory sportFactory, BeanFactory teamFactory) {
        _sportFactory = sportFactory;
        _teamFactory = teamFactory;
    }

    /**
     * Other start tags do nothing.
     */
    public void doStartTag(String elementName, String parentElementName, Attributes attributes) {
        if (elementName.equals(MA_SPORT))
           _currentSport = (Sport)_sportFactory.newBean();
        else  if (elementName.equals(MA_TEAM))
           _currentTeam = (Team)_teamFactory.newBean();
    }

   public void doEndTag(String elementName, String parentElementName, String elementText) {
         // The parent element decides which bean a name goes to, so the same name tag fills the
         // sport directly under MASport and the team under MATeam.
         if (parentElementName.equals(MA_SPORT)) {
            if (elementName.equals(NAME))
                _currentSport.name = elementText;
            else if (elementName.equals(TYPE))
                 _currentSport.type = elementText;
        } else if (parentElementName.equals(MA_TEAM)) {
          if (elementName.equals(CODE))
              _currentTeam.code = elementText;
          else if (elementName.equals(NAME))
                  _currentTeam.name = elementText;
        }


        // A team is added to whichever sport is currently open, so an MATeam has to come after an
        // MASport has started. For example, MASport with name "Soccer" holding MATeam with code
        // "A" gives one Sport whose teams list holds Team A.
        if (elementName.equals(MA_SPORT))
            _sports.addElement(_currentSport);
        else if (elementName.equals(MA_TEAM))
            _currentSport.teams.addElement(_currentTeam);

        // The hash is taken from a hash element at any depth, and a later one overwrites an
        // earlier one.
        if (elementName.equals(HASH))
                _hash = elementText;

     }

    /**
     * Passes in the handler's own sports list.
     */
    public Object getResult() {
        return new SportListResponse(_sports, _hash);
    }

}
