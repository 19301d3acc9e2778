/*
 * Carries one resource row: its own id, its name and the id of the function it is attached to.
 * These are plain get/set fields on top of BaseModel, and getAllMenuFactionResourceList returns
 * lists of this type.
 */
package com.sylanix.rdp.web.domain.system;

import com.sylanix.rdp.common.dao.BaseModel;

public class MenuFunctionResouceEntity extends BaseModel {

    private String resouceId;

    private String funId;

    private String resouceName;

    public String getResouceId() {
        return resouceId;
    }

    public void setResouceId(String resouceId) {
        this.resouceId = resouceId;
    }

    public String getFunId() {
        return funId;
    }

    public void setFunId(String funId) {
        this.funId = funId;
    }

    public String getResouceName() {
        return resouceName;
    }

    public void setResouceName(String resouceName) {
        this.resouceName = resouceName;
    }
}
