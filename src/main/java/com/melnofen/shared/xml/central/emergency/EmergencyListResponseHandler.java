/*
 * Collects EmergencyNumber beans from the parser's tag callbacks. doStartTag makes a fresh bean
 * from the supplied factory at each TCAttribute element. doEndTag copies the text of that
 * element's value, label and URL children into the bean, and appends the bean when the TCAttribute
 * closes. getResult hands back the accumulated vector.
 */
package com.melnofen.shared.xml.central.emergency;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

public class EmergencyListResponseHandler extends AbstractXMLHandler2 {

    private static final String TC_ATTRIBUTE = "TCAttribute";
    private static final String VALUE = "value";
    private static final String LABEL = "label";
    private static final String URL = "URL";

    /**
     * Grows by one bean per closed TCAttribute element, in document order.
     */
    private final HappyVector _emergencyNumbers;
    private final BeanFactory _emergencyNumberFactory;
    /**
     * Bean being filled between a TCAttribute start and its end tag; it is replaced at the next
     * TCAttribute start.
     */
    private EmergencyNumber _currentEmergencyNumber;

    /**
     * Constructor
     * @param emergencyNumberFactory Emergency No. factory
     */
    public EmergencyListResponseHandler(BeanFactory emergencyNumberFactory) {
        _emergencyNumbers = new HappyVector();
       
        _emergencyNumberFactory = emergencyNumberFactory;
    }

    public void doStartTag(String name, String parentName,
                           Attributes attributes) {

        if(name.equals(TC_ATTRIBUTE)) {
            _currentEmergencyNumber =
                (EmergencyNumber)_emergencyNumberFactory.newBean();
        }
    }

    public void doEndTag(String name, String parentName, String value) {

       // Only direct children of TCAttribute are copied, so same-named tags elsewhere in the
       // document are ignored.
       if (parentName.equals(TC_ATTRIBUTE)) {
            if (name.equals(VALUE)) {
                _currentEmergencyNumber.setNumber(value);
            } else if (name.equals(LABEL)) {
                _currentEmergencyNumber.setLabel(value);
            } else if (name.equals(URL)) {
               _currentEmergencyNumber.seturl(value);
            }
       }

        // Checked after the field copy, so the bean is added only once all its children have
        // closed.
        if(name.equals(TC_ATTRIBUTE)) {
            _emergencyNumbers.addElement(_currentEmergencyNumber);
        }
    }

  
    public Object getResult() {
        return _emergencyNumbers;
    }
}
