/*
 * Describes one swiper entry for a city: a type code, a destination id and a ware name. The fields
 * are boxed, so an absent value stays null rather than zero, and the setters store what they get
 * without any check.
 */
package org.sh.fresh.bean.home;

import org.sh.fresh.bean.BaseDataBean;

public class SwiperData extends BaseDataBean{
    private Integer cityID;
    private Integer desID;
    private Integer type;
    private String wareName;

    public Integer getCityID() {
        return cityID;
    }

    public void setCityID(Integer cityID) {
        this.cityID = cityID;
    }

    public Integer getDesID() {
        return desID;
    }

    public void setDesID(Integer desID) {
        this.desID = desID;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }
}
