/*
 * Builds a list of Sport beans, each with its Team beans, from a property-list document, using the
 * key and value tracking of PlistHandler. fillProperty stores value text under its key, and
 * endElement creates a Sport each time a value under the "type" key closes. Inside each sport
 * entry, the "type" key has to come before "sport" and "code", because those write into the most
 * recently created Sport.
 */
package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.PlistHandler;

public class ASportPlistHandler extends PlistHandler {
    private Sport _curSport;
    private String _curSportType;
    private Team _curTeam = null;

    private BeanFactory _sportFactory=null;
    private BeanFactory _teamFactory=null;

    public ASportPlistHandler(BeanFactory sportFactory, BeanFactory teamFactory) {
        super();
        _sportFactory=sportFactory;
        _teamFactory=teamFactory;
    }

    public void endElement(String uri, String localName, String qName)
    {
        // The parent runs first, so _curType and _key describe the element that has just closed.
        super.endElement(uri, localName, qName);
        if (_curType != KEY)
        {
            // A Sport is created only when a value (not a key) closes under "type". Its type is
            // the text collected so far, and the buffer is then cleared for the next sport.
            if ("type".equals(_key))
            {
                _curSport = (Sport)_sportFactory.newBean();
                _curSport.type = _curSportType;
                _response.addElement(_curSport);
                _curSportType = "";
            }
        }
    }

    public void fillProperty(String data, String key, int type, int depth)
    {
        // The type text is only buffered here. It is copied into a Sport in endElement.
        if (key.equals("type"))
            _curSportType = safeAppendTextValue(data, _curSportType);
        else if (key.equals("sport"))
            _curSport.name = safeAppendTextValue(data, _curSport.name);
        else if (key.equals("code")) {
            // Each "code" value starts a new Team, attaches it to the current sport and makes it
            // the target for later "name" values.
            _curTeam = (Team)_teamFactory.newBean();
            _curSport.teams.addElement(_curTeam);
            _curTeam.code = data;
        }
        else if (key.equals("name") && _curTeam != null)
            _curTeam.name = safeAppendTextValue(data, _curTeam.name);
    }

    /**
     * Wraps the collected sports in an ASportPlistResult.
     */
    public Object getPlistResultObject() {
        ASportPlistResult res = new ASportPlistResult();
        res.setResult(_response);
        return res;
    }
}
