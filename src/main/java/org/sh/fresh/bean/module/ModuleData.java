/*
 * Describes a module as a whole: its own image, type, city, merchant, parent id and theme color,
 * plus two child lists, one of cells and one of wares. Both lists are kept by reference, so a
 * caller who changes a list after handing it to a setter sees the change through the getter. No
 * field has a default, so an unset list is null rather than empty, and callers must check it
 * before iterating.
 */
package org.sh.fresh.bean.module;

import java.util.List;

import org.sh.fresh.bean.BaseDataBean;
import org.sh.fresh.bean.ware.WareData;

public class ModuleData extends BaseDataBean{
    private Integer cityID;
    private String comment;
    private String imageName;
    private Integer merchantID;
    private List<ModuleCellBean> moduleCell;
    private List<WareData> moduleWare;
    private Integer parentID;
    /**
     * Held as a plain Integer with no conversion here; turning it into a color is left to whoever
     * reads the bean.
     */
    private Integer themeColor;
    private Integer type;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCityID() {
        return cityID;
    }

    public void setCityID(Integer cityID) {
        this.cityID = cityID;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(Integer merchantID) {
        this.merchantID = merchantID;
    }

    public List<ModuleCellBean> getModuleCell() {
        return moduleCell;
    }

    public void setModuleCell(List<ModuleCellBean> moduleCell) {
        this.moduleCell = moduleCell;
    }

    public List<WareData> getModuleWare() {
        return moduleWare;
    }

    public void setModuleWare(List<WareData> moduleWare) {
        this.moduleWare = moduleWare;
    }

    public Integer getParentID() {
        return parentID;
    }

    public void setParentID(Integer parentID) {
        this.parentID = parentID;
    }

    public Integer getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(Integer themeColor) {
        this.themeColor = themeColor;
    }
}
