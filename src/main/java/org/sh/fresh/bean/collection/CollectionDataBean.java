/*
 * A plain data holder for one collected entry: ids for city, client and the collected item, a type
 * code, the unused value and the nested ware. Each getter returns its field as stored, with no
 * default or check, so any field reads as null when it was never set.
 */
package org.sh.fresh.bean.collection;

import org.sh.fresh.bean.BaseDataBean;
import org.sh.fresh.bean.ware.WareData;

public class CollectionDataBean extends BaseDataBean{
    private Integer cityID;
    private Integer clientID;
    private Integer collectedID;
    private Integer type;
    private Integer unused;
    /**
     * Stored and returned as the same reference the setter was given; no copy is made.
     */
    private WareData ware;

    public WareData getWare() {
        return ware;
    }

    public void setWare(WareData ware) {
        this.ware = ware;
    }

    public Integer getCityID() {
        return cityID;
    }

    public void setCityID(Integer cityID) {
        this.cityID = cityID;
    }

    public Integer getClientID() {
        return clientID;
    }

    public void setClientID(Integer clientID) {
        this.clientID = clientID;
    }

    public Integer getCollectedID() {
        return collectedID;
    }

    public void setCollectedID(Integer collectedID) {
        this.collectedID = collectedID;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getUnused() {
        return unused;
    }

    public void setUnused(Integer unused) {
        this.unused = unused;
    }
}
