/*
 * Response bean carrying four independent lists, each with a plain getter and setter: SwiperData
 * entries, CircleButtonData home buttons, ModuleData modules and WareData wares. No field is
 * initialised, so any list is null until it is set.
 */
package org.sh.fresh.bean;

import java.util.List;

import org.sh.fresh.bean.home.CircleButtonData;
import org.sh.fresh.bean.home.SwiperData;
import org.sh.fresh.bean.module.ModuleData;
import org.sh.fresh.bean.ware.WareData;

public class HomeBean extends BaseBean {
    private List<SwiperData> swiper;
    private List<CircleButtonData> homeButton;
    private List<ModuleData> module;
    private List<WareData> ware;

    public List<SwiperData> getSwiper() {
        return swiper;
    }

    public void setSwiper(List<SwiperData> swiper) {
        this.swiper = swiper;
    }

    public List<CircleButtonData> getHomeButton() {
        return homeButton;
    }

    public void setHomeButton(List<CircleButtonData> homeButton) {
        this.homeButton = homeButton;
    }

    public List<ModuleData> getModule() {
        return module;
    }

    public void setModule(List<ModuleData> module) {
        this.module = module;
    }

    public List<WareData> getWare() {
        return ware;
    }

    public void setWare(List<WareData> ware) {
        this.ware = ware;
    }
}
