/*
 * Serializable value for one field of interest: a label, its ID and a selection flag. Only
 * selected can change after construction, and the fixed serialVersionUID keeps serialized copies
 * readable as long as the class stays compatible.
 */
package com.tv.audition.auditiontv.Serializable;

import java.io.Serializable;

public class fieldOfInterests implements Serializable {

    private static final long serialVersionUID = 1L;

    private String field;
    private String fieldId;
    private boolean selected;

    public fieldOfInterests(String field, String fieldId, boolean selected) {
        this.field = field;
        this.fieldId = fieldId;
        this.selected = selected;
    }

    public String getField() {
        return field;
    }

    public String getFieldId() {
        return fieldId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
