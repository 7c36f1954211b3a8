package com.melnofen.shared.xml.learn.journals;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;

import org.xml.sax.Attributes;

// Reads, e.g. (the text is the journal's description, HTML allowed):
// <mobileresponse status="OK"><journal bbid="_4_1" name="Reading Log" datemodified="2012-03-01 14:30:00">Notes on each week's reading.</journal></mobileresponse>
public class JournalsResponseHandler extends AbstractXMLHandler2 {
	private BeanFactory _factory;
	private HappyVector _journals;
	// supports quick lookup of journal name by journal ID
	private Hashtable _journalIdToNameMap;

	private String _bbid, _name, _dateModified;

	public JournalsResponseHandler(BeanFactory factory) {
		_factory = factory;
		_journals = new HappyVector();
		_journalIdToNameMap = new Hashtable();
	}

	private void flushOut() {
		_bbid = _name = _dateModified = null;
	}

	public void doStartTag(String elementName, String parentName, Attributes attributes) {
		if (elementName.equals("journal")) {
			_bbid = attributes.getValue("bbid");
			_name = attributes.getValue("name");
			_dateModified = attributes.getValue("datemodified");
		}
	}

	public void doEndTag(String elementName, String parentName, String elementText) {
		if (elementName.equals("journal")) {
			Journal journal = (Journal) _factory.newBean();
			journal.setAll(_bbid, _name, _dateModified, elementText);
			_journals.addElement(journal);

			// supports quick lookup of journal name by journal ID
			_journalIdToNameMap.put(_bbid, _name);

			flushOut();
		}
	}

	public Object getResult() {
		return new JournalsResponse(_journals, _journalIdToNameMap);
	}
}
