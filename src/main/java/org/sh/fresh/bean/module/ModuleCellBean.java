/*
 * One cell of a module: an image name, the owning module id, a resource id and a type code. It
 * only holds values, and the getters and setters pass them through unchanged. Every field is
 * boxed, so a missing value reads as null.
 */
package org.sh.fresh.bean.module;

import org.sh.fresh.bean.BaseDataBean;

public class ModuleCellBean extends BaseDataBean{
    private String imageName;
    private Integer moduleID;
    private Integer resID;
    private Integer type;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Integer getModuleID() {
        return moduleID;
    }

    public void setModuleID(Integer moduleID) {
        this.moduleID = moduleID;
    }

    public Integer getResID() {
        return resID;
    }

    public void setResID(Integer resID) {
        this.resID = resID;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
