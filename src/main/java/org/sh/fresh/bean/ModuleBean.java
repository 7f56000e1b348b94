/*
 * Response bean holding two independent lists, ModuleCellBean entries in data and WareData entries
 * in ware, each null until set.
 */
package org.sh.fresh.bean;

import java.util.List;

import org.sh.fresh.bean.module.ModuleCellBean;
import org.sh.fresh.bean.ware.WareData;

public class ModuleBean extends BaseBean {
    private List<ModuleCellBean> data;
    private List<WareData> ware;

    public List<ModuleCellBean> getData() {
        return data;
    }

    public void setData(List<ModuleCellBean> data) {
        this.data = data;
    }

    public List<WareData> getWare() {
        return ware;
    }

    public void setWare(List<WareData> ware) {
        this.ware = ware;
    }
}
