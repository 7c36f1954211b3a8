package com.melnofen.shared.xml.central.events;

import com.melnofen.shared.xml.HappyVector;
import com.melnofen.shared.xml.central.TCAttributeGroup;
import com.melnofen.shared.xml.central.TCAttributeResponse;

/**
 * A simple java bean for holding the TaskCenterAttribute information for a given item.
 */
public class EventDetailResponse extends TCAttributeResponse {

    /**
     * Captured by EventDetailResponseHandler from the attribute labelled "Description".
     */
    private String _description;

    /**
     * Constructor
     * @param attributeGroups the attribute groups of the event detail
     * @param description the description String from the original XML document
     */
    public EventDetailResponse(HappyVector attributeGroups, String description) {
        super(attributeGroups);
        _description = description;
    }

    /**
     * @return description String for event detail
     */
    public String getDescription() {
        return _description;
    }

    /**
     * The event detail page has one set of attributes, so returns this object's
     * only TCAttributeGroup's attributes.
     *
     * @return a HappyVector of all TCAttributes of the first attribute group
     * or null if no attribute group is found
     */
    public HappyVector getAttributes() {
        // Returns null, not an empty vector, when there is no group or the first group is null.
        // Groups after the first are ignored.
        HappyVector attributeList = null;
        if ((_attributeGroups != null) && (_attributeGroups.size() > 0)) {
            TCAttributeGroup currentAttributeGroup = (TCAttributeGroup)_attributeGroups.get(0);
            if (currentAttributeGroup != null) {
                // The cast requires the group's attributes to be a HappyVector.
                attributeList = (HappyVector)currentAttributeGroup.getAttributes();
            }
        }
        return attributeList;
    }
}
